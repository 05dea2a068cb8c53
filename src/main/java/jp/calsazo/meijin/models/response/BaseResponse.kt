/*
 * Base of every response model shown here; error stays null when the reply has none.
 */
package jp.calsazo.meijin.models.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
open class BaseResponse {

    @SerializedName("error")
    var error: ErrorResponse? = null
}
