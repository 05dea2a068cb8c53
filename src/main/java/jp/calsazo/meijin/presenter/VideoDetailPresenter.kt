/*
 * Connects the video detail screen to its use case through a single pattern. Each public method
 * asks the use case for one request and passes it to addSubscription together with an ApiConsumer.
 * That consumer routes the result back to the view held in mvpView. A success goes to a view
 * callback chosen for that request, and any failure goes to loadAPIFail with the throwable.
 * Loading updates are forwarded unchanged for some requests, replaced by false for others, and can
 * be switched off for the amazing point query.
 */
package jp.calsazo.meijin.presenter

import javax.inject.Inject

import jp.calsazo.meijin.api.ApiConsumer
import jp.calsazo.meijin.models.response.AmazingPointResponse
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.ListVideoResponse
import jp.calsazo.meijin.models.response.UnCheckAmazingResponse
import jp.calsazo.meijin.models.response.VideoDetailRelatedResponse
import jp.calsazo.meijin.models.response.VideoDetailResponse
import jp.calsazo.meijin.usecase.VideoDetailUseCase
import jp.calsazo.meijin.view.VideoDetailView

/**
 * The view is handed to BasePresenter, which exposes it as mvpView. The use case stays private and
 * supplies exactly one request to each public method below.
 */
class VideoDetailPresenter @Inject constructor(view: VideoDetailView,private val useCase: VideoDetailUseCase): BasePresenter<VideoDetailView>(view){
    fun doGetVideoDetail(videoId: String) {
        // The full VideoDetailResponse reaches the view, and the loading flag is passed through
        // unchanged.
        addSubscription(useCase.getVideoDetail(videoId), object : ApiConsumer<VideoDetailResponse>{
            override fun onSuccess(it: VideoDetailResponse) {
                mvpView.onGetVideoDetail(it)
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
                mvpView.isLoading(it)
            }
        })
    }

    /**
     * The full related-videos response reaches the view.
     */
    fun doGetVideoDetailRelated(videoId: String) {
        addSubscription(useCase.getVideoDetailRelated(videoId), object :ApiConsumer<VideoDetailRelatedResponse> {
            override fun onSuccess(it: VideoDetailRelatedResponse) {
                mvpView.onGetVideoDetailRelated(it)
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
                // The incoming flag is ignored and false is always sent, so this request never
                // tells the view it is loading.
                mvpView.isLoading(false)
            }
        })
    }
    /**
     * On success the view only gets a signal; the BaseResponse body is not read, here or in the
     * other BaseResponse calls.
     */
    fun doAddVideoFavorite(videoId: String){
        addSubscription(useCase.addVideoFavorite(videoId),object : ApiConsumer<BaseResponse>{
            override fun onSuccess(it: BaseResponse) {
                mvpView.onAddVideoFavoriteSuccess()
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
                mvpView.isLoading(it)
            }
        })
    }

    /**
     * This shares its callbacks with doAddVideoFavorite apart from the success method, so a view
     * can tell the add and delete results apart.
     */
    fun doDeleteVideoFavorite(videoId: String){
        addSubscription(useCase.deleteVideoFavorite(videoId),object :ApiConsumer<BaseResponse>{
            override fun onSuccess(it: BaseResponse) {
                mvpView.onDeleteVideoFavoriteSuccess()
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
                mvpView.isLoading(it)
            }
        })
    }

    /**
     * The view learns of the deletion only through onDeleteVideoSuccess. The presenter keeps no
     * record of the deleted video.
     */
    fun doDeleteVideo(videoId: String) {
        addSubscription(useCase.deleteVideo(videoId), object : ApiConsumer<BaseResponse>{
            override fun onSuccess(it: BaseResponse) {
                mvpView.onDeleteVideoSuccess()
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
                mvpView.isLoading(it)
            }
        })
    }

    /**
     * A failed gift reaches loadAPIFail like every other error, so the view cannot tell it apart
     * by callback alone.
     */
    fun doGiftPoint(videoId: String) {
        addSubscription(useCase.giftPoint(videoId), object : ApiConsumer<BaseResponse>{
            override fun onSuccess(it: BaseResponse) {
                mvpView.onPointGiftSuccess()
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
                // False is sent whatever the flag is, so the gift request never shows a loading
                // state.
                mvpView.isLoading(false)
            }
        })
    }

    fun doReportVideo(videoId: String) {
        addSubscription(useCase.reportVideo(videoId),object : ApiConsumer<BaseResponse>{
            override fun onSuccess(it: BaseResponse) {
                mvpView.onReportSuccess()
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
                mvpView.isLoading(it)
            }
        })
    }

    /**
     * Unlike doCheckAmazing, which only sends a signal, this hands the whole
     * UnCheckAmazingResponse to the view.
     */
    fun doGetUnCheckAmazing(videoId: String) {
        addSubscription(useCase.unCheckAmazing(videoId),object : ApiConsumer<UnCheckAmazingResponse>{
            override fun onSuccess(it: UnCheckAmazingResponse) {
                mvpView.onGetUnCheckAmazingSuccess(it)
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
                mvpView.isLoading(it)
            }
        })
    }

    fun doCheckAmazing(videoId:String) {
        addSubscription(useCase.checkAmazing(videoId), object : ApiConsumer<BaseResponse>{
            override fun onSuccess(it: BaseResponse) {
                mvpView.onCheckVideoAmazingSuccess()
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
                mvpView.isLoading(it)
            }
        })
    }

    /**
     * The view-count update and the finish update below both force loading to false. Both run
     * without a visible loading state.
     */
    fun doVideoViewUpdate(videoId:String){
        addSubscription(useCase.videoViewUpdate(videoId),object: ApiConsumer<BaseResponse>{
            override fun onSuccess(it: BaseResponse) {
                mvpView.onVideoViewUpdateSuccess()
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
                mvpView.isLoading(false)
            }
        })
    }

    fun doVideoFinishViewUpdate(videoId: String){
        addSubscription(useCase.videoFinishViewUpdate(videoId),object: ApiConsumer<BaseResponse>{
            override fun onSuccess(it: BaseResponse) {
                mvpView.onVideoViewFinishSuccess()
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
                // The flag is discarded here, exactly as in doVideoViewUpdate.
                mvpView.isLoading(false)
            }
        })
    }

    /**
     * isShowLoading defaults to true. When it is false, loading callbacks are dropped entirely, so
     * the view gets neither true nor false, unlike the methods that send false. For example,
     * doGetMyAmazingPoint(false) only ever leads to onGetMyAmazingPointSuccess or loadAPIFail.
     */
    fun doGetMyAmazingPoint(isShowLoading:Boolean = true) {
        addSubscription(useCase.getMyAmazingPoint(),object: ApiConsumer< AmazingPointResponse>{
            override fun onSuccess(it:  AmazingPointResponse) {
                // Only the amazing field of the response is passed on; the rest of
                // AmazingPointResponse is not used.
                mvpView.onGetMyAmazingPointSuccess(it.amazing)
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
                if (isShowLoading){
                    mvpView.isLoading(it)
                }
            }
        })
    }

    /**
     * The favourites list comes from the use case with no video id, unlike every other request
     * here.
     */
    fun doGetListFavourite() {
        addSubscription(useCase.getListFavourite(),object : ApiConsumer<ListVideoResponse>{
            override fun onSuccess(it: ListVideoResponse) {
                mvpView.onGetVideoFavoriteSuccess(it)
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
                // Loading is always reported as false for the favourites fetch.
                mvpView.isLoading(false)
            }
        })
    }

}
