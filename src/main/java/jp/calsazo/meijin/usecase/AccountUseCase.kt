/*
 * Wraps the account-related server calls: login, sign-up, auth codes, password and email changes,
 * profile editing, the user's own video, favourite and follow lists, points, payment history and
 * push tokens. Methods that send a body build a JSONObject or a multipart form from their
 * arguments and hand it to the injected ApiStores; the rest forward their arguments directly, some
 * with a fixed page size. The class keeps no state, so its methods can be called in any order.
 * Each returns the value from ApiStores unchanged, so subscribing and choosing threads is left to
 * the caller.
 */
package jp.calsazo.meijin.usecase

import io.reactivex.Observable
import jp.calsazo.meijin.api.ApiStores
import jp.calsazo.meijin.ext.createRequestBody
import jp.calsazo.meijin.ext.createRequestBodyWithFile
import jp.calsazo.meijin.models.LoginResponse
import jp.calsazo.meijin.models.response.AmazingPointResponse
import jp.calsazo.meijin.models.response.ApayHistoryResponse
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.ListApayHistoryResponse
import jp.calsazo.meijin.models.response.ListFollowResponse
import jp.calsazo.meijin.models.response.ListFollowerResponse
import jp.calsazo.meijin.models.response.ListVideoResponse
import jp.calsazo.meijin.models.response.MyEmailResponse
import jp.calsazo.meijin.models.response.MyProfileResponse
import jp.calsazo.meijin.models.response.PasswordResponse
import okhttp3.MultipartBody
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import javax.inject.Inject

class AccountUseCase @Inject constructor(
    private val apiService: ApiStores
) {

    /**
     * Email, password and token are put into the body only when non-empty, so one method covers
     * both mail login and login through another service, while authorization_service is always
     * sent and defaults to 0. For example, login(token = "abc", service = 2) builds
     * {"token":"abc","authorization_service":2} with no mail or password keys.
     */
    fun login(email: String = "", password: String = "", token: String = "", service: Int = 0): Observable<LoginResponse> {
        val json = JSONObject()
        if (email.isNotEmpty())
            json.put("mail_address", email)
        if (password.isNotEmpty())
            json.put("password", password)
        if (token.isNotEmpty())
            json.put("token", token)
        json.put("authorization_service", service)
        return apiService.onLogin(json.createRequestBody())
    }

    /**
     * Mail and password are always sent; auth_code is added only when a non-empty code is given,
     * so the call also works before any code has been issued.
     */
    fun signUpWithMail(mail_address: String, password: String, authCode: String = ""): Observable<LoginResponse> {
        val json = JSONObject()
        json.put("mail_address", mail_address)
        json.put("password", password)
        if (authCode.isNotEmpty()) {
            json.put("auth_code", authCode)
        }
        return apiService.onSignUpWithMail(json.createRequestBody())
    }

    /**
     * Unlike login, both the service id and the token are always sent, even when the token is
     * empty.
     */
    fun signUpWithOtherService(authorization: Int, token: String): Observable<LoginResponse> {
        val json = JSONObject()
        json.put("authorization_service", authorization)
        json.put("token", token)
        return apiService.onSignUpWithOtherService(json.createRequestBody())
    }

    fun postAuthCode(mail_address: String): Observable<BaseResponse> {
        val json = JSONObject()
        json.put("mail_address", mail_address)
        return apiService.onPostAuthCode(json.createRequestBody())
    }

    /**
     * Builds the same single-key body as postAuthCode but sends it to a separate ApiStores
     * endpoint.
     */
    fun postAuthCodeForEmail(mail_address: String): Observable<BaseResponse> {
        val json = JSONObject()
        json.put("mail_address", mail_address)
        return apiService.onPostAuthCodeForEmail(json.createRequestBody())
    }

    fun verifyAuthCode(mail_address: String, authCode: String): Observable<BaseResponse> {
        val json = JSONObject()
        json.put("mail_address", mail_address)
        json.put("auth_code", authCode)
        return apiService.onVerifyAuthCode(json.createRequestBody())
    }

    /**
     * Resets the password by mail address alone, with no old password; auth_code is optional and
     * is left out when empty, the same rule used in signUpWithMail.
     */
    fun changePassWord(mail_address: String, password: String, authCode: String = ""): Observable<BaseResponse> {
        val json = JSONObject()
        json.put("mail_address", mail_address)
        json.put("new_password", password)
        if (authCode.isNotEmpty()) {
            json.put("auth_code", authCode)
        }
        return apiService.onChangePass(json.createRequestBody())
    }

    /**
     * Sends the same old_password/new_password body as editMyPassword, but to a different endpoint
     * that answers with a LoginResponse.
     */
    fun updatePassword(oldPassword: String, newPassword: String): Observable<LoginResponse> {
        val json = JSONObject()
        json.put("old_password", oldPassword)
        json.put("new_password", newPassword)
        return apiService.onUpdatePassword(json.createRequestBody())
    }

    /**
     * Builds a multipart form rather than JSON so that an image can travel with the text. The four
     * text parts are always sent, even when empty.
     */
    fun editProfile(nickName: String, intro: String, website: String, birthday: String, avatarPath: String): Observable<BaseResponse> {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("nickname", nickName)
        builder.addFormDataPart("description", intro)
        builder.addFormDataPart("web_site", website)
        builder.addFormDataPart("birth_day", birthday)
        // The icon part is added only when the path is non-empty and the file exists on disk; a
        // missing file is skipped without any error, so the profile text is still updated.
        if (avatarPath.isNotEmpty()) {
            val file = File(avatarPath)
            if (file.exists()) {
                val body = file.createRequestBodyWithFile()
                builder.addFormDataPart("icon", file.name, body)
            }
        }
        return apiService.onEditProfile(builder.build())
    }

    fun getMyProfile(): Observable<MyProfileResponse> {
        return apiService.onGetMyProfile()
    }

    /**
     * Pages of 30, with videoId passed through as the paging position.
     */
    fun getListVideo(videoId: String): Observable<ListVideoResponse> {
        return apiService.onGetListVideoMyPage(30, videoId)
    }

    fun getListFavourite(videoId: String): Observable<ListVideoResponse> {
        return apiService.onGetListFavouriteMyPage(30, videoId)
    }

    fun getMyAmazingPoint(): Observable<AmazingPointResponse> {
        return apiService.onGetMyAmazingPoint()
    }

    @Throws(JSONException::class)
    fun saveFavouriteVideo(videoId: String): Observable<BaseResponse> {
        val json = JSONObject()
        json.put("video_id", videoId)
        return apiService.onSaveFavouriteVideo(json.createRequestBody())
    }

    fun followUser(userId: Long): Observable<BaseResponse> {
        return apiService.onFollowUser(userId)
    }

    fun unfollowUser(userId: Long): Observable<BaseResponse> {
        return apiService.onUnFollowUser(userId)
    }

    /**
     * Follower and follow lists here are fetched 20 at a time, while FriendUseCase calls the same
     * endpoints with 30; lastUserId is the paging position.
     */
    fun getListFollower(userId: Long, lastUserId: Long): Observable<ListFollowerResponse> {
        return apiService.onGetListFollowers(userId, 20, lastUserId)
    }

    fun getListFollow(userId: Long, lastUserId: Long): Observable<ListFollowResponse> {
        return apiService.onGetListFollows(userId, 20, lastUserId)
    }

    fun getMyEmail(): Observable<MyEmailResponse> {
        return apiService.onGetMyEmail()
    }

    fun editMyEmail(mail: String, authCode: String): Observable<BaseResponse> {
        val json = JSONObject()
        json.put("mail_address", mail)
        json.put("auth_code", authCode)
        return apiService.onEditMyEmail(json.createRequestBody())
    }

    /**
     * Same body keys as updatePassword, but a different endpoint and a PasswordResponse result.
     */
    @Throws(JSONException::class)
    fun editMyPassword(oldPwd: String, newPwd: String): Observable<PasswordResponse> {
        val json = JSONObject()
        json.put("old_password", oldPwd)
        json.put("new_password", newPwd)
        return apiService.onEditMyPassword(json.createRequestBody())
    }

    /**
     * Pages of 30, with historyId passed through as the paging position.
     */
    fun getListApayHistory(historyId: Long): Observable<ListApayHistoryResponse> {
        return apiService.onGetListApayHistory(30, historyId)
    }

    @Throws(JSONException::class)
    fun apayExchange(prodId: Int): Observable<BaseResponse> {
        val json = JSONObject()
        json.put("apay_product_id", prodId)
        return apiService.onApayExchange(json.createRequestBody())
    }

    fun getApayHistoryDetails(historyId: Long): Observable<ApayHistoryResponse> {
        return apiService.onGetApayHistoryDetails(historyId)
    }

    /**
     * The token goes to ApiStores as a plain argument, not inside a JSON body; removePushToken
     * below follows the same pattern.
     */
    fun sendPushToken(token: String): Observable<BaseResponse> {
        return apiService.onSendPushToken(token)
    }

    fun removePushToken(token: String): Observable<BaseResponse> {
        return apiService.onRemovePushToken(token)
    }
}
