/*
 * Carries a token of type TokenErrorResponse, which stays null when absent.
 */
package jp.calsazo.meijin.models.response

class PasswordResponse: BaseResponse() {

    var token: TokenErrorResponse? = null
}
