/*
 * Optional callbacks for a video detail screen: detail and related data, point checks and gifts,
 * view updates, deletion, favorites and reports; every method has an empty default body, so
 * implementers override only what they handle.
 */
package jp.calsazo.meijin.view

import jp.calsazo.meijin.models.response.ListVideoResponse
import jp.calsazo.meijin.models.response.UnCheckAmazingResponse
import jp.calsazo.meijin.models.response.VideoDetailRelatedResponse
import jp.calsazo.meijin.models.response.VideoDetailResponse

interface VideoDetailView : BaseView {
    fun onGetVideoDetail(data: VideoDetailResponse){}
    fun onGetVideoDetailRelated(data: VideoDetailRelatedResponse){}
    fun onCheckVideoAmazingSuccess(){}
    /**
     * The point balance arrives as a Long.
     */
    fun onGetMyAmazingPointSuccess(point: Long) {}
    fun onVideoViewUpdateSuccess(){}
    fun onVideoViewFinishSuccess(){}
    fun onDeleteVideoSuccess(){}
    /**
     * Favorites arrive as ListVideoResponse, the same type that SearchView uses for video results.
     */
    fun onGetVideoFavoriteSuccess(data: ListVideoResponse){}
    fun onAddVideoFavoriteSuccess(){}
    fun onDeleteVideoFavoriteSuccess(){}
    fun onGetUnCheckAmazingSuccess(data: UnCheckAmazingResponse){}
    fun onPointGiftSuccess(){}
    fun onReportSuccess(){}
}
