/*
 * Fetches music entries for MusicView through PostVideoUseCase and passes only the musics list of
 * a successful response to the view.
 */
package jp.calsazo.meijin.presenter

import javax.inject.Inject

import jp.calsazo.meijin.api.ApiConsumer
import jp.calsazo.meijin.models.response.MusicResponse
import jp.calsazo.meijin.usecase.PostVideoUseCase
import jp.calsazo.meijin.view.MusicView

class MusicPresenter @Inject constructor(view: MusicView, private val useCase: PostVideoUseCase) : BasePresenter<MusicView>(view) {

    /**
     * offset goes to the use case as given; this presenter keeps no paging state, so the caller
     * tracks it.
     */
    fun onGetMusics(offset: Int) {
        addSubscription(useCase.onGetMusics(offset), object : ApiConsumer<MusicResponse> {
            override fun onLoading(isShow: Boolean) {
                mvpView.isLoading(isShow)
            }

            override fun onSuccess(t: MusicResponse) {
                mvpView.onMusicsSuccess(t.musics)
            }

            // A failure notifies the view twice: first the shared error handler, then the
            // music-specific onLoadMusicFailure.
            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)
                mvpView.onLoadMusicFailure()
            }
        })
    }
}
