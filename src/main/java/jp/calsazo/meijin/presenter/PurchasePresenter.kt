/*
 * Drives purchase history, product list, point balance and product purchase requests through the
 * injected use case and relays the results to the bound view. Each method pairs a use-case request
 * with an ApiConsumer given to addSubscription, and failures always go to loadAPIFail. Only the
 * purchase call forwards loading changes to the view, so the three read requests drive no loading
 * indicator through this class.
 */
package jp.calsazo.meijin.presenter

import javax.inject.Inject

import jp.calsazo.meijin.api.ApiConsumer
import jp.calsazo.meijin.models.response.AmazingPointResponse
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.ListPurchaseProductResponse
import jp.calsazo.meijin.models.response.ListPurchaseResponse
import jp.calsazo.meijin.usecase.PurchaseUseCase
import jp.calsazo.meijin.view.PurchaseView

class PurchasePresenter @Inject constructor(view: PurchaseView, private val useCase: PurchaseUseCase) : BasePresenter<PurchaseView>(view) {

    /**
     * The id is passed on as given, and the history response reaches onGetListHistorySuccess
     * whole.
     */
    fun doGetListHistory(purchaseHisId: Long) {
        addSubscription(useCase.getListHistory(purchaseHisId), object : ApiConsumer<ListPurchaseResponse> {
            override fun onSuccess(response: ListPurchaseResponse) {
                mvpView.onGetListHistorySuccess(response)
            }

            override fun onFailure(error: Throwable) {
                mvpView.loadAPIFail(error)
            }

            override fun onLoading(isLoading: Boolean) {

            }
        })
    }

    fun doGetListProduct() {
        addSubscription(useCase.getListProduct(), object : ApiConsumer<ListPurchaseProductResponse> {
            override fun onSuccess(response: ListPurchaseProductResponse) {
                mvpView.onGetListProductSuccess(response)
            }

            override fun onFailure(error: Throwable) {
                mvpView.loadAPIFail(error)
            }

            override fun onLoading(isLoading: Boolean) {

            }
        })
    }

    /**
     * Only the amazing field of the response reaches the view, not the response itself.
     */
    fun doGetMyAmazingPoint() {
        addSubscription(useCase.getMyAmazingPoint(), object : ApiConsumer<AmazingPointResponse> {
            override fun onSuccess(response: AmazingPointResponse) {
                mvpView.onGetMyAmazingPointSuccess(response.amazing)
            }

            override fun onFailure(error: Throwable) {
                mvpView.loadAPIFail(error)
            }

            override fun onLoading(isLoading: Boolean) {

            }
        })
    }
    /**
     * Receipt, signature and price may each be null and go to the use case unchanged; this is the
     * one request here that reports isLoading to the view.
     */
    fun doPurchaseProduct(receipt: String?, signature: String?, price: String?) {
        addSubscription(useCase.purchaseProduct(receipt, signature, price), object : ApiConsumer<BaseResponse> {
            override fun onSuccess(response: BaseResponse) {
                mvpView.onPurchaseProductSuccess(response)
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
