/*
 * Keeps the signed-in user's profile, auth tokens, push-token state and a few app flags in
 * StoreClient under the string keys in the companion object, and holds the user in memory as well.
 * The user is stored as JSON through JsonUtil and is read back lazily on the first getUser call.
 * saveLoginResponse writes the user and both tokens in one step. isUserLogged depends only on the
 * stored access token. userLogout clears the cache, the user, both tokens and the new-token flag,
 * then cancels the app's notifications.
 */
package jp.calsazo.meijin.utils

import android.app.NotificationManager
import android.content.Context

import javax.inject.Inject

import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.helper.StoreClient
import jp.calsazo.meijin.models.LoginResponse
import jp.calsazo.meijin.models.UserDTO

class UserCtrl @Inject constructor(private val storeClient: StoreClient) {

    /**
     * In-memory copy of the stored user. It is null until saveUser or the first getUser call, and
     * userLogout sets it back to null.
     */
    private var userEntity: UserDTO? = null

    /**
     * A null argument is ignored, so the store and the cache both keep the previous user.
     */
    fun saveUser(userEntity: UserDTO?) {
        if (userEntity != null) {
            storeClient.saveString(USER_INFO, JsonUtil.toJson(userEntity))
            this.userEntity = userEntity
        }
    }

    /**
     * On the first call the user is loaded from the store. getUserStore never returns null, so an
     * empty store caches a blank UserDTO, which stays until saveUser or userLogout replaces it.
     */
    fun getUser(): UserDTO {
        if (userEntity == null)
            userEntity = getUserStore(USER_INFO, "")
        return userEntity ?: UserDTO()
    }

    /**
     * A missing or empty entry gives a new UserDTO() instead of going through JSON parsing.
     */
    fun getUserStore(key: String, defaultValue: String): UserDTO {
        val data = storeClient.getString(key, defaultValue)
        return if (data.isNullOrEmpty()) UserDTO() else JsonUtil.fromJson(data, UserDTO::class.java)
    }

    fun saveLoginResponse(data: LoginResponse) {
        saveUser(data.me)
        // When the response has no token, the tokens already stored are left as they are.
        data.token?.let {
            saveAccessToken(it.access_token)
            saveRefreshToken(it.refresh_token)
        }
    }

    /**
     * Only the access token counts here; whether a user record exists is not checked.
     */
    fun isUserLogged(): Boolean {
        return getAccessToken().isNotEmpty()
    }

    fun saveAccessToken(token: String) {
        storeClient.saveString(ACCESS_TOKEN, token)
    }

    fun getAccessToken(): String {
        return storeClient.getString(ACCESS_TOKEN, "")!!
    }

    fun saveRefreshToken(token: String) {
        storeClient.saveString(REFRESH_TOKEN, token)
    }

    fun getRefreshToken(): String {
        return storeClient.getString(REFRESH_TOKEN, "")!!
    }

    /**
     * FCM_TOKEN itself is kept, but IS_NEW_FCM_TOKEN is removed. After logout,
     * checkNewFirebaseToken therefore falls back to its default of true and treats the kept token
     * as new again. The skip version, avatar path, popup and permission entries all survive
     * logout.
     */
    fun userLogout() {
        userEntity = null
        storeClient.remove(USER_INFO)
        storeClient.remove(ACCESS_TOKEN)
        storeClient.remove(REFRESH_TOKEN)
        storeClient.remove(IS_NEW_FCM_TOKEN)

        val notificationManager = MeijinApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }

    /**
     * Each save marks the token as new until makeFirebaseTokenIsCurrent clears the flag.
     */
    fun saveFirebaseToken(token: String) {
        storeClient.saveString(FCM_TOKEN, token)
        storeClient.saveBoolean(IS_NEW_FCM_TOKEN, true)
    }

    fun getFirebaseToken(): String? {
        return storeClient.getString(FCM_TOKEN, "")
    }

    /**
     * This returns true when the flag was never written or has been removed.
     */
    fun checkNewFirebaseToken(): Boolean {
        return storeClient.getBoolean(IS_NEW_FCM_TOKEN, true)
    }

    fun makeFirebaseTokenIsCurrent() {
        storeClient.saveBoolean(IS_NEW_FCM_TOKEN, false)
    }

    fun saveSkipUpdateVersion(version: String) {
        storeClient.saveString(SKIP_UPDATE_VERSION, version)
    }

    fun getSkipUpdateVersion(): String? {
        return storeClient.getString(SKIP_UPDATE_VERSION, "")
    }

    fun saveImagePath(path: String) {
        storeClient.saveString(IMAGE_AVATAR, path)
    }

    fun getImagePath(): String {
        return storeClient.getString(IMAGE_AVATAR, "").toString()
    }

    /**
     * The comparison uses only the cached user, so it is false while the cache is null, for
     * example before getUser or saveUser has run on this instance.
     */
    fun isOwner(user: UserDTO): Boolean {
        return userEntity != null && userEntity?.id == user.id
    }

    fun saveStartPopupId(startUpPopupId: Int) {
        storeClient.saveInt(START_UP_POPUP_ID, startUpPopupId)
    }

    fun saveStartPopupShowDate(startUpPopupShowDate: String) {
        storeClient.saveString(START_UP_POPUP_SHOW_DATE, startUpPopupShowDate)
    }

    /**
     * This returns 0 when no popup id has been saved.
     */
    fun getStartPopupId(): Int {
        return storeClient.getInt(START_UP_POPUP_ID, 0)
    }

    fun getStartPopupShowDate(): String {
        return storeClient.getString(START_UP_POPUP_SHOW_DATE, "") ?: ""
    }

    /**
     * The permission string itself is the store key, and it reads true until
     * savePermissionRequested writes false.
     */
    fun isPermissionFirstRequest(permission: String): Boolean {
        return storeClient.getBoolean(permission, true)
    }

    fun savePermissionRequested(permission: String) {
        storeClient.saveBoolean(permission, false)
    }

    // Property forms of the getters above, as the callers read them.
    @get:JvmName("user") val user: UserDTO get() = getUser()
    @get:JvmName("accessToken") val accessToken: String get() = getAccessToken()
    @get:JvmName("refreshToken") val refreshToken: String get() = getRefreshToken()
    @get:JvmName("firebaseToken") val firebaseToken: String? get() = getFirebaseToken()
    @get:JvmName("startPopupId") val startPopupId: Int get() = getStartPopupId()
    @get:JvmName("startPopupShowDate") val startPopupShowDate: String get() = getStartPopupShowDate()

    companion object {
        const val USER_INFO = "user_info"
        const val ACCESS_TOKEN = "access_token"
        const val REFRESH_TOKEN = "refresh_token"
        const val FCM_TOKEN = "fcm_token"
        const val IS_NEW_FCM_TOKEN = "IS_NEW_FCM_TOKEN"
        const val SKIP_UPDATE_VERSION = "skip_update_version"
        const val IMAGE_AVATAR = "flag_notice_admin"
        const val START_UP_POPUP_ID = "start_up_popup_id"
        const val START_UP_POPUP_SHOW_DATE = "start_up_popup_show_date"
    }
}
