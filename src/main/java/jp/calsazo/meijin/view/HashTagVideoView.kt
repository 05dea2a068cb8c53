/*
 * Two abstract callbacks, for video search results and for unread notice counts, and implementers
 * must define both.
 */
package jp.calsazo.meijin.view

import jp.calsazo.meijin.models.response.ListVideoResponse
import jp.calsazo.meijin.models.response.UnReadNoticeResponse

interface HashTagVideoView : BaseView {
    fun onSearchVideoResult(data: ListVideoResponse)
    fun onReadNoticeCount(data: UnReadNoticeResponse)
}
