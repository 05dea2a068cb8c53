/*
 * Extends BaseResponse with the logged-in user and token, read from the me and token keys; each
 * stays null when absent.
 */
package jp.calsazo.meijin.models

import com.google.gson.annotations.SerializedName

import jp.calsazo.meijin.models.response.BaseResponse

class LoginResponse : BaseResponse() {
    @SerializedName("me")
    var me: UserDTO? = null
    @SerializedName("token")
    var token: TokenDTO? = null
}
