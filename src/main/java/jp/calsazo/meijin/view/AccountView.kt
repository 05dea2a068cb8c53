/*
 * Callback contract for account screens. Every method here has an empty default, so an implementer
 * overrides only the results it handles. BaseView's loadAPIFail and isLoading stay abstract and
 * must always be defined.
 */
package jp.calsazo.meijin.view

import jp.calsazo.meijin.models.LoginResponse
import jp.calsazo.meijin.models.response.ApayHistoryResponse
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.ListApayHistoryResponse
import jp.calsazo.meijin.models.response.ListFollowResponse
import jp.calsazo.meijin.models.response.ListFollowerResponse
import jp.calsazo.meijin.models.response.ListVideoResponse
import jp.calsazo.meijin.models.response.MyProfileResponse
import jp.calsazo.meijin.models.response.PasswordResponse

interface AccountView : BaseView {
    fun onSignUpSuccess(isVerifyMailType: Int, data: LoginResponse) {

    }

    fun onLoginSuccess(data: LoginResponse) {

    }

    fun onPostAuthCodeForMailSuccess() {

    }

    fun onVerifySuccess(data: BaseResponse) {

    }

    fun onGetMyEmailSuccess(email: String) {

    }

    fun onGetMyAmazingPointSuccess(point: Long) {

    }

    fun onPostAuthCodeSuccess() {

    }

    /**
     * FriendView declares this and four other methods with the same signatures and defaults, so a
     * class implementing both interfaces must override all five or Kotlin rejects it.
     */
    fun onUnFollowUserSuccess(data: BaseResponse) {

    }

    fun onFollowUserSuccess(data: BaseResponse) {

    }

    fun onGetListFollowerSuccess(data: ListFollowerResponse) {

    }

    fun onGetListFollowSuccess(data: ListFollowResponse) {


    }

    fun onGetListFavouriteSuccess(data: ListVideoResponse) {

    }

    fun onGetListVideoSuccess(data: ListVideoResponse) {

    }

    fun onSaveFavouriteVideoSuccess(data: BaseResponse) {

    }

    fun onGetMyProfileSuccess(data: MyProfileResponse) {

    }

    fun onEditMyEmailSuccess(data: BaseResponse) {

    }

    fun onEditMyPasswordSuccess(data: PasswordResponse) {

    }

    fun onGetListApayHistorySuccess(data: ListApayHistoryResponse) {

    }

    fun onGetApayHistoryDetailsSuccess(data: ApayHistoryResponse) {

    }

    fun onApayExchangeSuccess(data: BaseResponse) {

    }

    fun onEditProfileSuccess(data: BaseResponse) {

    }

    fun onChangePassSuccess(data: BaseResponse) {

    }

    /**
     * Takes no payload, unlike the other success callbacks.
     */
    fun onRemovePushTokenSuccess(){

    }
}
