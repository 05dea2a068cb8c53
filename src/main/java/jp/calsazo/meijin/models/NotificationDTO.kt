/*
 * Maps a notification from JSON through Gson, renaming notification_type, is_read and
 * notification_text to Kotlin names. User and video are nullable, and every field has a default,
 * so the class also gets a no-argument constructor.
 */
package jp.calsazo.meijin.models

import com.google.gson.annotations.SerializedName

data class NotificationDTO(
        @SerializedName("id")
        var id: Int = 0,

        @SerializedName("notification_type")
        var noticeType: Int = 0,

        @SerializedName("user")
        var user: UserDTO? = null,

        @SerializedName("video")
        var video: VideoDTO? = null,

        @SerializedName("is_read")
        var isRead: Boolean = false,

        @SerializedName("notification_text")
        var noticeText: String? = ""
)
