package jp.calsazo.meijin.models.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import jp.calsazo.meijin.models.VideoDTO

/**
 * An absent "videos" key leaves this an empty list rather than null.
 */
class VideoDetailRelatedResponse : BaseResponse() {
    @SerializedName("videos")
    var videos: ArrayList<VideoDTO> = arrayListOf()
}
