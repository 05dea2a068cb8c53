/*
 * Holds the apay products as an ApayProductDTO list that starts empty.
 */
package jp.calsazo.meijin.models.response

import jp.calsazo.meijin.models.ApayProductDTO

class ListApayProductResponse : BaseResponse() {

    val  apay_products: ArrayList<ApayProductDTO> = ArrayList()
}
