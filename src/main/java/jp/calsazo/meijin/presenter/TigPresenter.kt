package jp.calsazo.meijin.presenter

import javax.inject.Inject

import jp.calsazo.meijin.api.ApiConsumer
import jp.calsazo.meijin.models.response.TigVideoResponse
import jp.calsazo.meijin.models.response.UnReadNoticeResponse
import jp.calsazo.meijin.usecase.TigUseCase
import jp.calsazo.meijin.view.TigVideoView

class TigPresenter @Inject constructor(view: TigVideoView, private val useCase: TigUseCase) : BasePresenter<TigVideoView>(view) {

    /**
     * limited and fromVideoId are forwarded unchanged; errors go to the same loadAPIFail callback
     * as the unread count.
     */
    fun doGetTigVideos(limited: Int, fromVideoId: String) {
        addSubscription(useCase.getTigVideo(limited, fromVideoId), object : ApiConsumer<TigVideoResponse> {
            override fun onSuccess(response: TigVideoResponse) {
                mvpView.onGetTigVideosSuccess(response)
            }

            override fun onFailure(error: Throwable) {
                mvpView.loadAPIFail(error)
            }

            override fun onLoading(isLoading: Boolean) {
                mvpView.isLoading(isLoading)
            }
        })
    }
    /**
     * isShowLoading defaults to false, so a plain call reports false to the view's loading
     * indicator at every stage of the request.
     */
    fun doGetUnReadNotice(isShowLoading : Boolean = false) {
        addSubscription(useCase.getUnReadNoticeCount(), object : ApiConsumer<UnReadNoticeResponse> {
            override fun onSuccess(response: UnReadNoticeResponse) {
                mvpView.onReadNoticeCount( response)
            }

            override fun onFailure(error: Throwable) {
                mvpView.loadAPIFail(error)
            }

            override fun onLoading(isLoading: Boolean) {
                mvpView.isLoading(isShowLoading)
            }
        })
    }
}
