/*
 * Loads pickup hash tags from the post-video use case at the given offset and hands the hash_tags
 * list from the response to the view. The view's isLoading follows the base class's
 * true-then-false calls, and failures go to loadAPIFail.
 */
package jp.calsazo.meijin.presenter

import javax.inject.Inject
import jp.calsazo.meijin.api.ApiConsumer
import jp.calsazo.meijin.models.response.HashTagResponse
import jp.calsazo.meijin.usecase.PostVideoUseCase
import jp.calsazo.meijin.view.HashTagView

class HashTagPresenter @Inject constructor(
    view: HashTagView,
    private val useCase: PostVideoUseCase
) : BasePresenter<HashTagView>(view) {
    /**
     * The offset is passed to the use case unchanged; paging beyond that is left to the caller.
     */
    fun onGetPickupHashTags(offset: Int) {
        addSubscription(useCase.onGetPickupHashTags(offset), object : ApiConsumer<HashTagResponse> {
            override fun onSuccess(it: HashTagResponse) {
                mvpView.onLoadHashTagSuccess(it.hash_tags)
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
            }

            override fun onLoading(it: Boolean) {
                mvpView.isLoading(it)
            }
        })

    }
}
