/*
 * Loads pick-up videos and the unread notice count for PickUpVideoView. Each use-case request is
 * registered with addSubscription; results are routed to view handlers and errors to loadAPIFail.
 */
package jp.calsazo.meijin.presenter

import javax.inject.Inject

import jp.calsazo.meijin.api.ApiConsumer
import jp.calsazo.meijin.models.response.PickUpVideoResponse
import jp.calsazo.meijin.models.response.UnReadNoticeResponse
import jp.calsazo.meijin.usecase.PickUpVideoUseCase
import jp.calsazo.meijin.view.PickUpVideoView

class PickUpVideoPresenter @Inject constructor(view: PickUpVideoView, private val useCase: PickUpVideoUseCase)
        : BasePresenter<PickUpVideoView>(view) {

    fun doGetPickUpVideos(limited: Int, offset: Int) {
        addSubscription(useCase.getPickUpVideo(limited, offset), object : ApiConsumer<PickUpVideoResponse> {
            override fun onSuccess(response: PickUpVideoResponse) {
                mvpView.onGetPickUpVideoSuccess(response)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)
            }

            override fun onLoading(isShow: Boolean) {
                mvpView.isLoading(isShow)
            }
        })
    }

    /**
     * isShowLoading defaults to true. With false, the view receives no isLoading calls for this
     * request at all, while success and failure are still delivered as usual.
     */
    fun doGetUnReadNotice(isShowLoading: Boolean = true) {
        addSubscription(useCase.getUnReadNoticeCount(), object : ApiConsumer<UnReadNoticeResponse> {
            override fun onSuccess(response: UnReadNoticeResponse) {
                mvpView.onReadNoticeCount(response)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)
            }

            override fun onLoading(isShow: Boolean) {
                // The flag is captured from the enclosing call, so each request keeps the choice
                // made when it was started, even if later calls pass a different value.
                if (isShowLoading) mvpView.isLoading(isShow)
            }
        })
    }
}
