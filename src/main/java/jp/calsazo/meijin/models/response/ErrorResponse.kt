/*
 * Holds the error code, message and debug message; code defaults to 0 and both texts start empty.
 */
package jp.calsazo.meijin.models.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ErrorResponse {

    @SerializedName("code")
    var code: Int = 0

    @SerializedName("message")
    var message: String? = ""

    @SerializedName("message_debug")
    var message_debug: String? = ""

}
