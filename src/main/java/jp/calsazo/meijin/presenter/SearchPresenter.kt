/*
 * Runs user and video searches through the injected use case and relays each result, any error and
 * loading changes to the bound view. Both methods give addSubscription a use-case request and an
 * ApiConsumer, and the two searches report to separate view callbacks.
 */
package jp.calsazo.meijin.presenter

import javax.inject.Inject

import jp.calsazo.meijin.api.ApiConsumer
import jp.calsazo.meijin.models.response.ListUserResponse
import jp.calsazo.meijin.models.response.ListVideoResponse
import jp.calsazo.meijin.usecase.SearchUseCase
import jp.calsazo.meijin.view.SearchView

class SearchPresenter @Inject constructor(view: SearchView, private val useCase: SearchUseCase) : BasePresenter<SearchView>(view) {

    /**
     * from_user_id may be null, and it reaches the use case unchanged together with the keyword.
     */
    fun doSearchUser(from_user_id: Long?, keyword: String) {
        addSubscription(useCase.searchUser(from_user_id, keyword), object : ApiConsumer<ListUserResponse> {
            override fun onSuccess(response: ListUserResponse) {
                mvpView.onSearchUserResult(response)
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
     * Any of keyword, from_video_id and hash_tag_name may be null; the presenter does no checks
     * and passes all three on as given.
     */
    fun doSearchVideo(keyword: String?, from_video_id: String?, hash_tag_name: String?) {
        addSubscription(useCase.searchVideo(keyword, from_video_id, hash_tag_name), object : ApiConsumer<ListVideoResponse> {
            override fun onSuccess(response: ListVideoResponse) {
                mvpView.onSearchVideoResult(response)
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
