package jp.calsazo.meijin.models.response

import com.google.gson.annotations.SerializedName

class UnReadNoticeResponse : BaseResponse() {
    /**
     * The JSON key differs from the property name. The count stays 0 when the key is absent.
     */
    @SerializedName("un_read_count")
    var unReadCount: Int = 0
}
