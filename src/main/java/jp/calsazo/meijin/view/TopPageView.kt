/*
 * Callbacks for the top page: the unread notice count must be implemented, while unread bonuses,
 * point balance, startup info and errors have empty defaults.
 */
package jp.calsazo.meijin.view

import jp.calsazo.meijin.models.StartUpPopupDTO
import jp.calsazo.meijin.models.response.UnReadNoticeResponse
import jp.calsazo.meijin.models.response.UnreadBonusesResponse

interface TopPageView : BaseView {
    fun onReadNoticeCount(data: UnReadNoticeResponse)
    fun onGetUnreadBonuses(data: UnreadBonusesResponse) {}
    fun onGetMyAmazingPointSuccess(point: Long) {}
    /**
     * The startup popup info may be null.
     */
    fun onGetStartUpInfoSuccess(startUpPopupDTO: StartUpPopupDTO?) {}
    fun onError() {}
}
