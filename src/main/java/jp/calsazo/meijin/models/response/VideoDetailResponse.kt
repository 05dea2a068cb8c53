package jp.calsazo.meijin.models.response

import com.google.gson.annotations.SerializedName

import jp.calsazo.meijin.models.VideoDTO

class VideoDetailResponse : BaseResponse() {
    /**
     * This stays null when the "video" key is absent, so callers must check it.
     */
    @SerializedName("video")
    var video: VideoDTO? = null
    /**
     * This defaults to false when the key is absent.
     */
    @SerializedName("is_favorite")
    var isFavorite: Boolean = false

}
