/*
 * Declares the token refresh request on its own interface, returning a plain Call that the caller
 * can run with execute.
 */
package jp.calsazo.meijin.api

import jp.calsazo.meijin.models.response.RefreshTokenResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiStoresRefreshToken {

    /**
     * Sends refresh_token=value as a form-urlencoded body.
     */
    @FormUrlEncoded
    @POST(REFRESH_TOKEN)
    fun onRefreshToken(@Field("refresh_token") refresh_token: String): Call<RefreshTokenResponse>

    companion object {
        private const val API_VERSION = "api/v1.0/"
        private const val REFRESH_TOKEN = API_VERSION + "refresh-token"
    }
}
