package jp.calsazo.meijin.models.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import jp.calsazo.meijin.models.VideoDTO

/**
 * An absent "videos" key leaves this an empty list, since the initializer runs in the no-argument
 * constructor.
 */
class TigVideoResponse : BaseResponse() {
    @SerializedName("videos")
    var videos: ArrayList<VideoDTO> = arrayListOf()
}
