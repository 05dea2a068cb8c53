/*
 * Holds the users as a UserDTO list that starts empty.
 */
package jp.calsazo.meijin.models.response

import jp.calsazo.meijin.models.UserDTO

class ListUserResponse : BaseResponse() {

    val users: ArrayList<UserDTO> = ArrayList()
}
