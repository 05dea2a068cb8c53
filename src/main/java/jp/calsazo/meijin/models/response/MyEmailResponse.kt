/*
 * Carries the user's mail_address, which stays null when absent.
 */
package jp.calsazo.meijin.models.response

class MyEmailResponse: BaseResponse() {
    var mail_address: String? = null
}
