/*
 * Callbacks for the pick-up video data and the unread notice count; neither has a default body, so
 * both must be implemented.
 */
package jp.calsazo.meijin.view

import jp.calsazo.meijin.models.response.PickUpVideoResponse
import jp.calsazo.meijin.models.response.UnReadNoticeResponse

interface PickUpVideoView : BaseView {
    fun onGetPickUpVideoSuccess(data: PickUpVideoResponse)
    fun onReadNoticeCount(data: UnReadNoticeResponse)
}
