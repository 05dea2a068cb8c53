/*
 * Asks the post-video use case for face stamps and passes the face_stamps list from the response
 * to the camera view. Loading state goes to isLoadingStamp with a second argument of false. On
 * failure the view gets loadAPIFail and then isLoadingStamp(false, true), the only call that
 * passes true there.
 */
package jp.calsazo.meijin.presenter

import javax.inject.Inject
import jp.calsazo.meijin.api.ApiConsumer
import jp.calsazo.meijin.models.response.FaceStampResponse
import jp.calsazo.meijin.usecase.PostVideoUseCase
import jp.calsazo.meijin.view.CameraView

class CameraPresenter @Inject constructor(
    view: CameraView,
    private val useCase: PostVideoUseCase
) :
    BasePresenter<CameraView>(view) {
    /**
     * The limit is forwarded unchanged to the use case.
     */
    fun onGetFaceStamps(limit: Int) {
        addSubscription(useCase.onGetFaceStamps(limit), object : ApiConsumer<FaceStampResponse> {
            override fun onSuccess(it: FaceStampResponse) {
                mvpView.onFaceStampsSuccess(it.face_stamps)
            }

            override fun onFailure(it: Throwable) {
                mvpView.loadAPIFail(it)
                mvpView.isLoadingStamp(false, true)
            }

            override fun onLoading(it: Boolean) {
                mvpView.isLoadingStamp(it,false)
            }
        })
    }
}
