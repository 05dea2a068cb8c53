/*
 * Connects a hashtag video screen to its use case. Each public method hands a use-case request to
 * addSubscription along with an ApiConsumer whose callbacks forward the outcome to the view.
 * Successful responses go to view-specific handlers, failures go to loadAPIFail and loading flags
 * go to isLoading, so both requests share one error and progress path.
 */
package jp.calsazo.meijin.presenter

import javax.inject.Inject

import jp.calsazo.meijin.api.ApiConsumer
import jp.calsazo.meijin.models.response.ListVideoResponse
import jp.calsazo.meijin.models.response.UnReadNoticeResponse
import jp.calsazo.meijin.usecase.HashTagVideoUseCase
import jp.calsazo.meijin.view.HashTagVideoView

class HashTagVideoPresenter @Inject constructor(view: HashTagVideoView, private val mUseCase: HashTagVideoUseCase): BasePresenter<HashTagVideoView>(view) {

    /**
     * limit, keyword, from_video_id and hash_tag_name go to the use case unchanged; the nullable
     * ones are not checked or defaulted here.
     */
    fun doSearchVideo(limit: Int, keyword: String?, from_video_id: String?, hash_tag_name: String?) {
        addSubscription(mUseCase.searchVideo(limit, keyword, from_video_id, hash_tag_name), object : ApiConsumer<ListVideoResponse> {
            override fun onSuccess(response: ListVideoResponse) {
                mvpView.onSearchVideoResult(response)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)
            }

            override fun onLoading(isShowLoading: Boolean) {
                mvpView.isLoading(isShowLoading)
            }
        })
    }

    fun doGetUnReadNotice() {
        addSubscription(mUseCase.getUnReadNoticeCount(), object : ApiConsumer<UnReadNoticeResponse> {
            override fun onSuccess(response: UnReadNoticeResponse) {
                mvpView.onReadNoticeCount(response)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)
            }

            override fun onLoading(isShowLoading: Boolean) {
                mvpView.isLoading(isShowLoading)
            }
        })
    }
}
