/*
 * Returns a Retrofit Call, not an Observable, from the separate ApiStoresRefreshToken interface,
 * so the caller runs it itself with execute or enqueue.
 */
package jp.calsazo.meijin.usecase

import jp.calsazo.meijin.api.ApiStoresRefreshToken
import jp.calsazo.meijin.models.response.RefreshTokenResponse
import retrofit2.Call
import javax.inject.Inject

class RefreshTokenUseCase @Inject constructor(private val apiStoresRefreshToken: ApiStoresRefreshToken) {
    // Refresh token
    fun refreshToken(refresh_token: String): Call<RefreshTokenResponse> =
        apiStoresRefreshToken.onRefreshToken(refresh_token)

}
