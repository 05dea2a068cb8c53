/*
 * Reads the videos key into a VideoDTO list that starts empty.
 */
package jp.calsazo.meijin.models.response

import com.google.gson.annotations.SerializedName

import jp.calsazo.meijin.models.VideoDTO

class HashTagVideoResponse : BaseResponse() {

    @SerializedName("videos")
    var videos:ArrayList<VideoDTO> = ArrayList()

}
