/*
 * Loads the home top video data for HomeTopView by registering the use-case request through
 * addSubscription, with a callback that routes the response to onGetVideoHomeTopSuccess and errors
 * to loadAPIFail.
 */
package jp.calsazo.meijin.presenter

import javax.inject.Inject

import jp.calsazo.meijin.api.ApiConsumer
import jp.calsazo.meijin.models.response.HomeTopResponse
import jp.calsazo.meijin.usecase.HomeTopUseCase
import jp.calsazo.meijin.view.HomeTopView

class HomeTopPresenter @Inject constructor(view: HomeTopView, private val mUseCase: HomeTopUseCase) : BasePresenter<HomeTopView>(view) {

    fun doGetVideoHomeTop() {
        addSubscription(mUseCase.getHomeTopVideo(), object : ApiConsumer<HomeTopResponse> {
            override fun onSuccess(videoTopResponse: HomeTopResponse) {
                mvpView.onGetVideoHomeTopSuccess(videoTopResponse)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)
            }

            // The flag is forwarded as received, so the view both shows and hides its indicator
            // from this callback.
            override fun onLoading(isShowLoading: Boolean) {
                mvpView.isLoading(isShowLoading)
            }
        })
    }
}
