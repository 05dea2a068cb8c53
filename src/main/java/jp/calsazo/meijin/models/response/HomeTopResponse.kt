/*
 * Holds three lists read from the tig_videos, pickup_videos and pickup_hash_tags_with_videos keys.
 * Each list starts empty, so a missing key leaves an empty list rather than null.
 */
package jp.calsazo.meijin.models.response

import com.google.gson.annotations.SerializedName

import jp.calsazo.meijin.models.HashTagPickUpDTO
import jp.calsazo.meijin.models.VideoDTO

class HomeTopResponse :BaseResponse() {

    @SerializedName("tig_videos")
    var tigVideos:ArrayList<VideoDTO> = ArrayList()

    @SerializedName("pickup_videos")
    var pickupVideos:ArrayList<VideoDTO> = ArrayList()

    @SerializedName("pickup_hash_tags_with_videos")
    var pickupHashTagVideo:ArrayList<HashTagPickUpDTO> = ArrayList()

}
