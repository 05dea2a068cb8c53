/*
 * Wraps the purchase endpoints: paged purchase history, the product list, the user's amazing point
 * balance and posting a completed purchase. Each method forwards to ApiStores and returns its
 * Observable; only purchaseProduct builds a JSON body.
 */
package jp.calsazo.meijin.usecase

import io.reactivex.Observable
import jp.calsazo.meijin.api.ApiStores
import jp.calsazo.meijin.ext.createRequestBody
import jp.calsazo.meijin.models.response.AmazingPointResponse
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.ListPurchaseProductResponse
import jp.calsazo.meijin.models.response.ListPurchaseResponse
import org.json.JSONObject
import javax.inject.Inject

class PurchaseUseCase @Inject constructor(private val apiService: ApiStores) {
    /**
     * Get list purchase history
     **/
    fun getListHistory(purchaseHisId: Long): Observable<ListPurchaseResponse> {
        // A fixed 30 is passed along with purchaseHisId.
        return apiService.onGetPurchaseHistories(30, purchaseHisId)
    }

    /**
     * Get list purchase product
     **/
    fun getListProduct(): Observable<ListPurchaseProductResponse> {
        // The product list is always requested with the constant 1.
        return apiService.onGetListPurchaseProduct(1)
    }

    /**
     Get MyAmazingPoint
     **/
    fun getMyAmazingPoint(): Observable<AmazingPointResponse> {
        return apiService.onGetMyAmazingPoint()
    }

    /**
     Post Purchase Product
     **/
    fun purchaseProduct(receipt: String?, signature: String?, price: String?): Observable<BaseResponse> {
        val jsonObject = JSONObject()
        jsonObject.put("receipt", receipt)
        // A null signature leaves its key out of the JSON. Receipt and price are put even when
        // null, but JSONObject.put with a null value removes the key, so a null receipt or price
        // is also absent from the body.
        if (signature != null) {
            jsonObject.put("signature", signature)
        }
        jsonObject.put("price", price)
        return apiService.onPurchaseProduct(createRequestBody(jsonObject))
    }
}
