/*
 * Holds the purchase products as a PointDTO list that starts empty.
 */
package jp.calsazo.meijin.models.response

import jp.calsazo.meijin.models.PointDTO

class ListPurchaseProductResponse : BaseResponse() {

    val purchase_products: ArrayList<PointDTO> = ArrayList()
}
