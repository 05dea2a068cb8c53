/*
 * Loads new videos for HomeNewVideoView. doGetNewVideo hands limited and video to the use case and
 * routes the response, any error and the loading flag to onGetNewVideoSuccess, loadAPIFail and
 * isLoading.
 */
package jp.calsazo.meijin.presenter

import javax.inject.Inject

import jp.calsazo.meijin.api.ApiConsumer
import jp.calsazo.meijin.models.response.HomeNewResponse
import jp.calsazo.meijin.usecase.HomeNewUseCase
import jp.calsazo.meijin.view.HomeNewVideoView

class NewVideoPresenter @Inject constructor(view: HomeNewVideoView, private val useCase: HomeNewUseCase): BasePresenter<HomeNewVideoView>(view) {
    /**
     * No state is kept between calls, so each call is an independent request whose paging values
     * come from the caller.
     */
    fun doGetNewVideo(limited: Int, video: String) {
        addSubscription(useCase.getHomeNewVideo(limited, video), object : ApiConsumer<HomeNewResponse> {
            override fun onSuccess(response: HomeNewResponse) {
                mvpView.onGetNewVideoSuccess(response)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)
            }

            override fun onLoading(isShow: Boolean) {
                mvpView.isLoading(isShow)
            }

        })
    }

}
