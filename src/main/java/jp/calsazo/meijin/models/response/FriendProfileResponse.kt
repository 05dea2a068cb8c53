/*
 * Carries a user plus following and blocking flags, both false by default.
 */
package jp.calsazo.meijin.models.response

import jp.calsazo.meijin.models.UserDTO

class FriendProfileResponse : BaseResponse() {
    var user: UserDTO? = null

    var is_following = false

    var is_blocking = false
}
