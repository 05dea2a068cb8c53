/*
 * Reads the videos key into pickUpVideos, a VideoDTO list that starts empty.
 */
package jp.calsazo.meijin.models.response

import com.google.gson.annotations.SerializedName

import jp.calsazo.meijin.models.VideoDTO

class PickUpVideoResponse :BaseResponse() {

    @SerializedName("videos")
    var pickUpVideos: ArrayList<VideoDTO> = ArrayList()
}
