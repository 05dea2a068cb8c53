/*
 * Optional callbacks for the product list, purchase history, a purchase result and the point
 * balance; every method has an empty default body, so a view overrides only what it uses.
 */
package jp.calsazo.meijin.view

import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.ListPurchaseProductResponse
import jp.calsazo.meijin.models.response.ListPurchaseResponse

interface PurchaseView: BaseView {
    fun onGetListProductSuccess(data: ListPurchaseProductResponse){}
    fun onGetListHistorySuccess(data: ListPurchaseResponse){}
    /**
     * The result arrives as the plain BaseResponse rather than a purchase-specific type.
     */
    fun onPurchaseProductSuccess(data: BaseResponse){}
    fun onGetMyAmazingPointSuccess(point: Long){}
}
