/*
 * Holds the apay exchange histories as an ApayHistoryDTO list that starts empty.
 */
package jp.calsazo.meijin.models.response

import jp.calsazo.meijin.models.ApayHistoryDTO

class ListApayHistoryResponse : BaseResponse() {

    val apay_exchange_histories: ArrayList<ApayHistoryDTO> = ArrayList()

}
