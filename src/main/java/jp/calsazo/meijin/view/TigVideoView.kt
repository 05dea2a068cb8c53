/*
 * Callbacks for the Tig video data and the unread notice count; neither has a default body, so
 * both must be implemented.
 */
package jp.calsazo.meijin.view

import jp.calsazo.meijin.models.response.TigVideoResponse
import jp.calsazo.meijin.models.response.UnReadNoticeResponse

interface TigVideoView : BaseView {
    fun onGetTigVideosSuccess(data: TigVideoResponse)
    fun onReadNoticeCount(data: UnReadNoticeResponse)
}
