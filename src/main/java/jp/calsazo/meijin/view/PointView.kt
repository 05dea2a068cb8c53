/*
 * Optional callbacks for the email, Apay product details, the Apay product list and exchange
 * success; each has an empty default body, so views override only what they use.
 */
package jp.calsazo.meijin.view

import jp.calsazo.meijin.models.response.ApayProductResponse
import jp.calsazo.meijin.models.response.ListApayProductResponse

interface PointView : BaseView {
    /**
     * The email may arrive as null.
     */
    fun onGetMyEmailSuccess(email: String?){}
    fun onGetApayProductDetailsSuccess(data: ApayProductResponse){}
    fun onGetListApayProductSuccess(data: ListApayProductResponse){}
    fun onApayExchangeSuccess(){}
}
