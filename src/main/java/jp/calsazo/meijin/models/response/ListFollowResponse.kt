/*
 * Holds the follows, each a FriendProfileResponse carrying a user and its flags.
 */
package jp.calsazo.meijin.models.response

class ListFollowResponse : BaseResponse() {

    val follows: ArrayList<FriendProfileResponse> = ArrayList()
}
