/*
 * Carries one optional ApayHistoryDTO besides the error field inherited from BaseResponse.
 */
package jp.calsazo.meijin.models.response

import jp.calsazo.meijin.models.ApayHistoryDTO

class ApayHistoryResponse : BaseResponse() {

	val  apay_exchange_history: ApayHistoryDTO? = null
}
