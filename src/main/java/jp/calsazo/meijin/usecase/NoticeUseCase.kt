/*
 * Lists notifications, marks them as read and fetches the unread count. It forwards paging
 * arguments directly, and builds a JSON body only for the mark-as-read call.
 */
package jp.calsazo.meijin.usecase

import io.reactivex.Observable
import jp.calsazo.meijin.api.ApiStores
import jp.calsazo.meijin.ext.createRequestBody
import jp.calsazo.meijin.models.response.ListNoticeReadIdResponse
import jp.calsazo.meijin.models.response.NoticeResponse
import jp.calsazo.meijin.models.response.UnReadNoticeResponse
import org.json.JSONArray
import org.json.JSONObject
import javax.inject.Inject

class NoticeUseCase @Inject constructor(
        private val apiService: ApiStores
) {
    fun getNoticeList(limited: Int, fromNoticeId: Int): Observable<NoticeResponse> {
        return apiService.getNotificationList(limited, fromNoticeId)
    }

    /**
     * Ids are copied into notification_ids in list order, so [3, 5] becomes
     * {"notification_ids":[3,5]}. An empty list sends an empty object with no notification_ids key
     * at all, rather than an empty array.
     */
    fun onNoticeRead(arrayNoticeId: ArrayList<Int>): Observable<ListNoticeReadIdResponse> {
        val json = JSONObject()
        if (arrayNoticeId.isNotEmpty()) {
            val array = JSONArray()
            for (i in 0 until arrayNoticeId.size) {
                array.put(arrayNoticeId[i])
            }
            json.put("notification_ids", array)
        }
        return apiService.onNotificationRead(json.createRequestBody())
    }

    fun getUnReadNoticeCount(): Observable<UnReadNoticeResponse> = apiService.onGetNotificationUnreadCount()

}
