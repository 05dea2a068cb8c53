/*
 * Drives the top page by starting requests through TopPageUseCase and passing their results to the
 * injected TopPageView. Each method hands a use-case request and an ApiConsumer to
 * addSubscription, and the consumer's callbacks decide what the view sees. Notice and point
 * lookups report success and errors, and can also show the loading indicator. The startup popup
 * and unread bonuses report only success, while the bonus, token and click-history posts only log
 * or do nothing. The startup and bonus fetches take an isLoaded flag so callers can skip a repeat
 * request.
 */
package jp.calsazo.meijin.presenter

import android.os.Handler
import javax.inject.Inject
import jp.calsazo.meijin.api.ApiConsumer
import jp.calsazo.meijin.models.response.AmazingPointResponse
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.StartUpPopupResponse
import jp.calsazo.meijin.models.response.UnReadNoticeResponse
import jp.calsazo.meijin.models.response.UnreadBonusesResponse
import jp.calsazo.meijin.usecase.TopPageUseCase
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.view.TopPageView

class TopPagePresenter @Inject constructor(view: TopPageView, private val useCase: TopPageUseCase) : BasePresenter<TopPageView>(view) {

    /**
     * isShowLoading lets a refresh run in the background without toggling the view's loading
     * indicator, because onLoading forwards nothing when it is false.
     */
    fun doGetUnReadNotice(isShowLoading: Boolean = true) {
        addSubscription(useCase.getUnReadNoticeCount(), object : ApiConsumer<UnReadNoticeResponse> {
            override fun onSuccess(response: UnReadNoticeResponse) {
                mvpView.onReadNoticeCount(response)
            }

            // A failure whose message equals "disconnect" goes to onError, and any other failure
            // goes to loadAPIFail, including one with a null message.
            override fun onFailure(error: Throwable) {
                if (error.message == "disconnect") {
                    mvpView.onError()
                } else {
                    mvpView.loadAPIFail(error)
                }
            }

            override fun onLoading(isLoading: Boolean) {
                if (isShowLoading) mvpView.isLoading(isLoading)
            }
        })
    }

    fun doGetMyAmazingPoint(isShowLoading: Boolean = true) {
        addSubscription(useCase.getMyAmazingPoint(), object : ApiConsumer<AmazingPointResponse> {
            override fun onSuccess(response: AmazingPointResponse) {
                mvpView.onGetMyAmazingPointSuccess(response.amazing)
            }

            override fun onFailure(error: Throwable) {
                mvpView.loadAPIFail(error)
            }

            override fun onLoading(isLoading: Boolean) {
                if (isShowLoading) mvpView.isLoading(isLoading)
            }
        })
    }

    /**
     * When isLoaded is true, the method returns before any request is made, so the view gets no
     * callback at all.
     */
    fun doGetStartUpInfo(isLoaded: Boolean = false) {
        if (isLoaded) return
        addSubscription(useCase.getStartUpInfo(), object : ApiConsumer<StartUpPopupResponse> {
            override fun onSuccess(response: StartUpPopupResponse) {
                // The popup reaches the view 3000 ms after the response arrives, not at once.
                Handler().postDelayed({
                    mvpView.onGetStartUpInfoSuccess(response.start_up_popup)
                }, 3000)
            }

            override fun onFailure(error: Throwable) {
            }

            override fun onLoading(isLoading: Boolean) {
            }
        })
    }

    /**
     * fromBonusId and limit pass straight to the use case, so with the defaults the request
     * carries a null fromBonusId and a limit of 50.
     */
    fun doGetUnreadBonuses(fromBonusId: Int? = null, limit: Int = 50, isLoaded: Boolean = false) {
        if (isLoaded) return
        addSubscription(useCase.getUnreadBonuses(fromBonusId, limit), object : ApiConsumer<UnreadBonusesResponse> {
            override fun onSuccess(response: UnreadBonusesResponse) {
                mvpView.onGetUnreadBonuses(response)
            }

            override fun onFailure(error: Throwable) {
            }

            override fun onLoading(isLoading: Boolean) {
            }
        })
    }

    fun doPostBonusReadHistory(bonusId: Int) {
        // onBonusRead takes an array, so the single id is wrapped in a one-element array.
        addSubscription(useCase.onBonusRead(Array(1) { bonusId }), object : ApiConsumer<BaseResponse> {
            override fun onSuccess(response: BaseResponse) {

            }

            override fun onFailure(error: Throwable) {

            }

            override fun onLoading(isLoading: Boolean) {

            }

        })
    }

    fun doSendPushToken(token: String) {
        addSubscription(useCase.sendPushToken(token), object : ApiConsumer<BaseResponse> {
            override fun onSuccess(response: BaseResponse) {
                LogUtil.i("send push token success")
            }

            override fun onFailure(error: Throwable) {
                LogUtil.e("send push token error")
            }

            override fun onLoading(isLoading: Boolean) {

            }
        })
    }

    fun doSendPopupStartClickHistory(startupPopupId: String) {
        addSubscription(useCase.sendClickHistory(startupPopupId), object : ApiConsumer<BaseResponse> {
            override fun onSuccess(response: BaseResponse) {
                LogUtil.i("send click history success")
            }

            override fun onFailure(error: Throwable) {
                LogUtil.i("send click history failed")
            }

            override fun onLoading(isLoading: Boolean) {

            }
        })
    }
}
