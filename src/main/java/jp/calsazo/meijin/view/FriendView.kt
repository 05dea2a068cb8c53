/*
 * Callback contract for another user's screens. Every method has an empty default, so implementers
 * override only what they use, along with BaseView's two abstract methods.
 */
package jp.calsazo.meijin.view

import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.FriendProfileResponse
import jp.calsazo.meijin.models.response.ListFollowResponse
import jp.calsazo.meijin.models.response.ListFollowerResponse
import jp.calsazo.meijin.models.response.ListVideoResponse

interface FriendView : BaseView {
    fun onGetListVideoSuccess(data: ListVideoResponse) {

    }

    fun onGetListFollowSuccess(data: ListFollowResponse) {

    }

    fun onGetListFollowerSuccess(data: ListFollowerResponse) {

    }

    fun onGetFriendProfileSuccess(data: FriendProfileResponse) {

    }

    /**
     * Same signature as in AccountView, so a class implementing both must override it explicitly.
     */
    fun onFollowUserSuccess(data: BaseResponse) {

    }

    fun onUnFollowUserSuccess(data: BaseResponse) {

    }

    fun onBlockUserSuccess(data: BaseResponse) {

    }

    fun onUnBlockUserSuccess(data: BaseResponse) {

    }
    fun onUserReportSuccess(data: BaseResponse){

    }
}
