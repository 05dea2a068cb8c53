/*
 * Sends video upload, video-detail fetch and video-update requests through the injected use case
 * and reports each outcome to the bound view. Every method hands the use case's request and an
 * ApiConsumer to addSubscription from the base presenter. That consumer's callbacks send success
 * to a method-specific view call, any error to loadAPIFail, and loading changes to isLoading.
 */
package jp.calsazo.meijin.presenter

import javax.inject.Inject

import jp.calsazo.meijin.api.ApiConsumer
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.VideoDetailResponse
import jp.calsazo.meijin.usecase.PostVideoUseCase
import jp.calsazo.meijin.view.PostVideoView

class PostVideoPresenter @Inject constructor(view: PostVideoView, private val useCase: PostVideoUseCase) : BasePresenter<PostVideoView>(view) {

    /**
     * All six values go to the use case unchanged, and on success the response body is dropped so
     * the view only learns that posting finished.
     */
    fun onPostVideo(title: String, description: String, thumbnail: String, video: String, music_id: String, is_public: String) {
        addSubscription(useCase.onPostVideo(title, description, thumbnail, video, music_id, is_public), object : ApiConsumer<BaseResponse> {
            override fun onSuccess(response: BaseResponse) {
                mvpView.onPostVideoSuccess()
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
     * The id is passed on as given, and the whole VideoDetailResponse reaches the view, unlike in
     * onPostVideo.
     */
    fun onGetVideo(idVideo : String) {
        addSubscription(useCase.getVideoDetail(idVideo), object : ApiConsumer<VideoDetailResponse> {
            override fun onSuccess(response: VideoDetailResponse) {
                mvpView.onLoadDetailVideoSuccess(response)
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
     * Because the defaulted thumbnail comes before is_public, a caller that leaves out thumbnail
     * must pass is_public by name.
     */
    fun doUpdateVideoDetail(videoId: String, title: String, description: String, thumbnail: String = "", is_public : String) {
        addSubscription(useCase.updateVideo(videoId, title, description, thumbnail, is_public), object : ApiConsumer<VideoDetailResponse> {
            override fun onSuccess(response: VideoDetailResponse) {
                mvpView.onUpdateVideoSuccess(response)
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
