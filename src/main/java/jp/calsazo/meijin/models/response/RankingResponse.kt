/*
 * Reads the videos_with_rank key into a RankingVideosDTO list that starts empty.
 */
package jp.calsazo.meijin.models.response

import com.google.gson.annotations.SerializedName

import jp.calsazo.meijin.models.RankingVideosDTO

class RankingResponse : BaseResponse() {

    @SerializedName("videos_with_rank")
    var rankingVideos:ArrayList<RankingVideosDTO> = ArrayList()
}
