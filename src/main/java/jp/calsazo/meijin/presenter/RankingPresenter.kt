/*
 * Requests one page of ranked videos through the injected use case and hands the result, errors
 * and loading changes to the bound view via an ApiConsumer given to addSubscription.
 */
package jp.calsazo.meijin.presenter

import javax.inject.Inject

import jp.calsazo.meijin.api.ApiConsumer
import jp.calsazo.meijin.models.response.RankingResponse
import jp.calsazo.meijin.usecase.RankingUseCase
import jp.calsazo.meijin.view.RankingView

class RankingPresenter @Inject constructor(view: RankingView, private val useCase: RankingUseCase) : BasePresenter<RankingView>(view) {

    /**
     * limited and offset are passed on unchanged, so choosing page size and position is up to the
     * caller.
     */
    fun doGetRankingVideo(limited: Int, offset : Int) {
        addSubscription(useCase.getRankingVideo(limited, offset), object : ApiConsumer<RankingResponse> {
            override fun onSuccess(response: RankingResponse) {
                mvpView.onGetRankingVideoSuccess(response)
            }

            override fun onFailure(error: Throwable) {
                mvpView.loadAPIFail(error)
            }

            override fun onLoading(isLoading: Boolean) {
                mvpView.isLoading(isLoading)
            }
        })
    }
}
