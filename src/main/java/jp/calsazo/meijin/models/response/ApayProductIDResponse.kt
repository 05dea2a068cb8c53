/*
 * Carries apay_product_id as an Int, which stays 0 when not set.
 */
package jp.calsazo.meijin.models.response

class ApayProductIDResponse : BaseResponse() {
    var apay_product_id: Int = 0
}
