/*
 * Holds the followers, each a FriendProfileResponse carrying a user and its flags.
 */
package jp.calsazo.meijin.models.response

class ListFollowerResponse : BaseResponse() {

    val followers: ArrayList<FriendProfileResponse> = ArrayList()
}
