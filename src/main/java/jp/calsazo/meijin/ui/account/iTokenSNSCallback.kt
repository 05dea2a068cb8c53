/*
 * Reports a social login result, either as parsed tokens or as a server error message and code.
 */
package jp.calsazo.meijin.ui.account

import jp.calsazo.meijin.models.LoginResponse

interface iTokenSNSCallback {
    fun callbackToken(data: LoginResponse)
    fun callbackError(errorMessage: String, errorCode: String)
}
