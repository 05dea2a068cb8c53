/*
 * Reads the videos key into homeNewVideos, a VideoDTO list that starts empty.
 */
package jp.calsazo.meijin.models.response

import com.google.gson.annotations.SerializedName

import jp.calsazo.meijin.models.VideoDTO

class HomeNewResponse : BaseResponse() {

    @SerializedName("videos")
    var homeNewVideos:ArrayList<VideoDTO> = ArrayList()
}
