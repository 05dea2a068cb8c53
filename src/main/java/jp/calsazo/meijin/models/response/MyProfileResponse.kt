/*
 * Reads the me key into a nullable UserDTO holding the user's own profile.
 */
package jp.calsazo.meijin.models.response

import com.google.gson.annotations.SerializedName

import jp.calsazo.meijin.models.UserDTO

class MyProfileResponse : BaseResponse() {

    @SerializedName("me")
    var me: UserDTO? = null
}
