/*
 * Carries one optional ApayProductDTO besides the error field inherited from BaseResponse.
 */
package jp.calsazo.meijin.models.response

import jp.calsazo.meijin.models.ApayProductDTO

class ApayProductResponse : BaseResponse() {
    val apay_product: ApayProductDTO? = null
}
