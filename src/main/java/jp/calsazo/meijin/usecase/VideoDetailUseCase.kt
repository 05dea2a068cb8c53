/*
 * Wraps the video detail calls: the video and its related videos, adding and removing favorites,
 * deletion, gifting points, reporting, the amazing check state and mark, view counting and the
 * favorites list. Every method returns the ApiStores Observable as it is. Only addVideoFavorite
 * builds a JSON body; the others pass videoId straight through.
 */
package jp.calsazo.meijin.usecase

import io.reactivex.Observable
import jp.calsazo.meijin.api.ApiStores
import jp.calsazo.meijin.ext.createRequestBody
import jp.calsazo.meijin.models.response.AmazingPointResponse
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.ListVideoResponse
import jp.calsazo.meijin.models.response.UnCheckAmazingResponse
import jp.calsazo.meijin.models.response.VideoDetailRelatedResponse
import jp.calsazo.meijin.models.response.VideoDetailResponse
import org.json.JSONObject
import javax.inject.Inject

class VideoDetailUseCase @Inject constructor(private val apiService: ApiStores) {


    fun getVideoDetail(videoId: String): Observable<VideoDetailResponse> {
        return apiService.onGetVideoDetail(videoId)
    }

    fun getVideoDetailRelated(videoId: String): Observable<VideoDetailRelatedResponse> {
        return apiService.onGetVideoDetailRelated(videoId)
    }

    /**
     Post Add Video Favorite
     **/

    fun addVideoFavorite(videoId: String): Observable<BaseResponse> {
        // Adding sends the id in a JSON body {"video_id": videoId}, while deleteVideoFavorite
        // passes the id directly to its call.
        val jsonObject = JSONObject()
        jsonObject.put("video_id", videoId)
        return apiService.onAddVideoFavorite(createRequestBody(jsonObject))
    }

    /**
     Delete favorite video
     **/
    fun deleteVideoFavorite(videoId: String): Observable<BaseResponse> {
        return apiService.onDeleteFavoriteVideo(videoId)
    }

    /**
     Delete video
     **/
    fun deleteVideo(videoId: String): Observable<BaseResponse> {
        return apiService.onDeleteVideo(videoId)
    }

    /**
     Gift point
     **/
    fun giftPoint(videoId: String): Observable<BaseResponse> {
        return apiService.onPointGift(videoId)
    }

    /**
     Report video
     **/
    fun reportVideo(videoId: String): Observable<BaseResponse> {
        return apiService.onVideoReport(videoId)
    }

    /**
     Fetch check amazing
     **/
    fun unCheckAmazing(videoId: String): Observable<UnCheckAmazingResponse> {
        // Despite its name, this only fetches the state; posting is done by checkAmazing.
        return apiService.onGetUnCheckAmazing(videoId)
    }

    /**
     Post Amazing
     **/
    fun checkAmazing(videoId: String): Observable<BaseResponse> {
        return apiService.onCheckAmazing(videoId)
    }

    /**
     Post Video view
     **/
    fun videoViewUpdate(videoId: String): Observable<BaseResponse> {
        // This and videoFinishViewUpdate use separate endpoints, onViewUpdate and onAllViewUpdate,
        // and neither calls the other.
        return apiService.onViewUpdate(videoId)
    }

    /**
     Update video all view
     **/
    fun videoFinishViewUpdate(videoId: String): Observable<BaseResponse> {
        return apiService.onAllViewUpdate(videoId)
    }

    /**
     Get MyAmazingPoint
     **/
    fun getMyAmazingPoint(): Observable<AmazingPointResponse> {

        return apiService.onGetMyAmazingPoint()
    }

    /**
     * Get favourite list
     **/
    fun getListFavourite(): Observable<ListVideoResponse> {
        // The favorites list is requested with a fixed 50 and the string "0", unlike the 30 passed
        // elsewhere in these use cases.
        return apiService.onGetListFavouriteMyPage(50, "0")
    }

}
