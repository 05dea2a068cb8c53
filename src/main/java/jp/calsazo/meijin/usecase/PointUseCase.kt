/*
 * Wraps the ApiStores calls for the apay product list, one product's details, exchanging a product
 * and the user's email. Each call's Observable is returned unchanged, so the caller picks threads
 * and subscribes. Only the exchange builds a body: a JSON object holding the product id, turned
 * into a request body by createRequestBody.
 */
package jp.calsazo.meijin.usecase

import io.reactivex.Observable
import jp.calsazo.meijin.api.ApiStores
import jp.calsazo.meijin.ext.createRequestBody
import jp.calsazo.meijin.models.response.ApayProductResponse
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.ListApayProductResponse
import jp.calsazo.meijin.models.response.MyEmailResponse
import org.json.JSONObject
import javax.inject.Inject

class PointUseCase @Inject constructor(private val apiService: ApiStores) {
    /**
     * Get list apay product
     **/
    fun getListApayProduct(prodId: Long): Observable<ListApayProductResponse> {
        // A fixed 30 is passed as the first argument, ahead of prodId.
        return apiService.onGetListApayProduct(30, prodId)
    }

    /**
     Get ApayProduct Details
     **/
    fun getApayProductDetails(prodId: Long): Observable<ApayProductResponse> {
        return apiService.onGetApayProductDetails(prodId)
    }

    /**
     Post Apay Exchange
     **/
    fun apayExchange(prodId: Long): Observable<BaseResponse> {
        val jsonObject = JSONObject()
        jsonObject.put("apay_product_id", prodId)
        return apiService.onApayExchange(createRequestBody(jsonObject))
    }

    /**
     Get my email
     **/
    fun getMyEmail(): Observable<MyEmailResponse> {
        return apiService.onGetMyEmail()
    }
}
