/*
 * Carries the amazing count as a Long, defaulting to 0.
 */
package jp.calsazo.meijin.models.response

class AmazingPointResponse : BaseResponse() {
    var amazing: Long = 0
}
