/*
 * Carries a nullable StartUpPopupDTO in start_up_popup, which stays null when absent.
 */
package jp.calsazo.meijin.models.response

import jp.calsazo.meijin.models.StartUpPopupDTO

class StartUpPopupResponse : BaseResponse() {
    var start_up_popup: StartUpPopupDTO? = null
}
