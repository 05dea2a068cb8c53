/*
 * Reads the token key into refreshTokenDTO, a nullable RefreshTokenDTO.
 */
package jp.calsazo.meijin.models.response

import com.google.gson.annotations.SerializedName

import jp.calsazo.meijin.models.RefreshTokenDTO

class RefreshTokenResponse : BaseResponse() {

    @SerializedName("token")
    var refreshTokenDTO: RefreshTokenDTO? = null
}
