/*
 * Callbacks a view implements to receive notice data, read-notice ids and the unread notice count;
 * none has a default body, so implementers must override all three.
 */
package jp.calsazo.meijin.view

import jp.calsazo.meijin.models.response.ListNoticeReadIdResponse
import jp.calsazo.meijin.models.response.NoticeResponse
import jp.calsazo.meijin.models.response.UnReadNoticeResponse

interface NoticeView : BaseView {
    fun onGetNoticeSuccess(data: NoticeResponse)
    fun onNoticeReadSuccess(data : ListNoticeReadIdResponse)
    fun onReadNoticeCount(data: UnReadNoticeResponse)
}
