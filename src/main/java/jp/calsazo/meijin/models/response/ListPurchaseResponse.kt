/*
 * Holds the purchase histories as a PurchaseHistoryDTO list that starts empty.
 */
package jp.calsazo.meijin.models.response

import jp.calsazo.meijin.models.PurchaseHistoryDTO

class ListPurchaseResponse : BaseResponse() {

    var purchase_histories: ArrayList<PurchaseHistoryDTO> = ArrayList()
}
