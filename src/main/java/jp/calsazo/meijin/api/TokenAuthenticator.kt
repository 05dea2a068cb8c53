/*
 * OkHttp calls authenticate after a response that asks for credentials, and the request it returns
 * (or null, to give up) decides whether the call is retried. Only a 401 whose JSON error code is
 * 401003 is handled. If a newer access token is already stored, the request is retried with it.
 * Otherwise the refresh use case runs, both new tokens are saved through userCtrl and the request
 * is sent again with the new token.
 */
package jp.calsazo.meijin.api

import java.io.IOException

import javax.inject.Inject

import jp.calsazo.meijin.event.LogoutEvent
import jp.calsazo.meijin.usecase.RefreshTokenUseCase
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.UserCtrl

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class TokenAuthenticator @Inject constructor(
    private val userCtrl: UserCtrl,
    private val refreshTokenUseCase: RefreshTokenUseCase
) : Authenticator {

	/**
	 * Threads calling this instance run one at a time, so a thread that waited during a refresh
	 * finds the new stored token and takes the early retry below.
	 */
	@Synchronized
	@Throws(IOException::class, JSONException::class)
	override fun authenticate(route: Route?, response: Response): Request? {
		try {
			var newRequest: Request? = null
			// peekBody copies the body without consuming it, so the response can still be read
			// afterwards.
			val errorBody = response.peekBody(Long.MAX_VALUE).string()

			// Stays 0 when the body is empty or has no "error" key, which skips the refresh; a
			// body of {"error":{"code":"401003"}} gives 401003.
			var errorCode = 0
			if (!errorBody.isNullOrEmpty() && JSONObject(errorBody).has("error")) {
				errorCode = Integer.parseInt(JSONObject(errorBody).getJSONObject("error").getString("code"))
			}

			// 401003: the access token has expired, so try to refresh it
			if (response.code == 401 && errorCode == 401003) {
				// Another request may have refreshed the token already; retry with the stored one.
				val currentAccessToken = userCtrl.getAccessToken()
				if (!currentAccessToken.isNullOrEmpty()
					&& response.request.header("Authorization") != "Bearer " + currentAccessToken
				) {
					return response.request.newBuilder()
						.header("Authorization", "Bearer " + currentAccessToken).build()
				}
				val refreshTokenResponse = refreshTokenUseCase.refreshToken(userCtrl.refreshToken).execute()

				// Default error code: 200 (success). After check error code if just only have errorBody.
				var errorCodeRefreshToken = 200

				val errorResponseBody = refreshTokenResponse.errorBody()?.string()
				if (!errorResponseBody.isNullOrEmpty()) {
					// Unlike the check above, this expects an "error" object to exist; if it is
					// missing, the JSONException is caught below and null is returned.
					errorCodeRefreshToken = Integer.parseInt(JSONObject(errorResponseBody!!).getJSONObject("error").getString("code"))
				}

				if (refreshTokenResponse.isSuccessful) {
					val refreshTokenData = refreshTokenResponse.body()
					// A successful refresh with no body leaves newRequest null, so OkHttp gets no
					// retry.
					if (refreshTokenData != null) {
						LogUtil.log("TokenAuthenticator: access token refreshed")
						val refreshedAccessToken = refreshTokenData.refreshTokenDTO?.access_token ?: ""
						userCtrl.saveAccessToken(refreshedAccessToken)

						val refreshedRefreshToken = refreshTokenData.refreshTokenDTO?.refresh_token ?: ""
						userCtrl.saveRefreshToken(refreshedRefreshToken)

						newRequest = response.request.newBuilder()
							.header("Authorization", "Bearer " + userCtrl.getAccessToken()).build()
					}

				} else {
					// Refresh failed for good: the session can no longer be renewed
					if (errorCodeRefreshToken == 401002
						|| errorCodeRefreshToken == 401003
						|| errorCodeRefreshToken == 401004
						|| errorCodeRefreshToken == 403001
					) {
						EventBus.getDefault().post(LogoutEvent())
					}
					return null
				}
			}
			// Null for every other status or code, so OkHttp hands the original response back to
			// the caller.
			return newRequest
		} catch (ex: IllegalStateException) {
			LogUtil.log("ex: $ex")
			return null
		} catch (ex: JSONException) {
			LogUtil.log("ex: $ex")
			return null
		}
	}
}
