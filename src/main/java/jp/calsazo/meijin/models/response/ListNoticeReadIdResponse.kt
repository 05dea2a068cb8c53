/*
 * Reads the notification_ids key into noticeId, an Int that defaults to 0.
 */
package jp.calsazo.meijin.models.response

import com.google.gson.annotations.SerializedName

class ListNoticeReadIdResponse : BaseResponse() {

    @SerializedName("notification_ids")
    var noticeId = 0
}
