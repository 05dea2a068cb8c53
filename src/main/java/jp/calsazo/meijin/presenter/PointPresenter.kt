/*
 * Serves PointView with Apay product data: listing products, loading one product's details,
 * running an exchange and fetching the user's mail address. Each method registers a use-case
 * request with addSubscription and forwards the outcome to a matching view handler, and every
 * error goes to loadAPIFail. The presenter holds no product state, so the caller must pass prodId
 * to each product call.
 */
package jp.calsazo.meijin.presenter

import javax.inject.Inject

import jp.calsazo.meijin.api.ApiConsumer
import jp.calsazo.meijin.models.response.ApayProductResponse
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.ListApayProductResponse
import jp.calsazo.meijin.models.response.MyEmailResponse
import jp.calsazo.meijin.usecase.PointUseCase
import jp.calsazo.meijin.view.PointView

class PointPresenter @Inject constructor(view: PointView, private val useCase: PointUseCase) : BasePresenter<PointView>(view) {

    /**
     * The same prodId parameter feeds the list request as well as the detail and exchange
     * requests.
     */
    fun doGetListApayProduct(prodId: Long) {
        addSubscription(useCase.getListApayProduct(prodId), object : ApiConsumer<ListApayProductResponse> {
            override fun onSuccess(response: ListApayProductResponse) {
                mvpView.onGetListApayProductSuccess(response)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)
            }

            // Loading flags are ignored for the product list, so any indicator shown meanwhile is
            // left to the view.
            override fun onLoading(isShowLoading: Boolean) {

            }
        })
    }

    fun doGetApayProductDetails(prodId: Long) {
        addSubscription(useCase.getApayProductDetails(prodId), object : ApiConsumer<ApayProductResponse> {
            override fun onSuccess(response: ApayProductResponse) {
                mvpView.onGetApayProductDetailsSuccess(response)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)
            }

            override fun onLoading(isShowLoading: Boolean) {
                mvpView.isLoading(isShowLoading)
            }
        })
    }

    fun doApayExchange(prodId: Long) {
        addSubscription(useCase.apayExchange(prodId), object : ApiConsumer<BaseResponse> {
            // The response body is discarded; the view only learns that the exchange succeeded.
            override fun onSuccess(response: BaseResponse) {
                mvpView.onApayExchangeSuccess()
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)
            }

            override fun onLoading(isShowLoading: Boolean) {
                mvpView.isLoading(isShowLoading)
            }
        })
    }

    fun doGetMyEmail() {
        addSubscription(useCase.getMyEmail(), object : ApiConsumer<MyEmailResponse> {
            override fun onSuccess(response: MyEmailResponse) {
                // Only the mail_address field reaches the view, not the whole response.
                mvpView.onGetMyEmailSuccess(response.mail_address)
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
