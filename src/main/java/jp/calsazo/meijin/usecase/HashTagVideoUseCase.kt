/*
 * Runs video searches filtered by keyword or hashtag and fetches the unread notification count. It
 * does this by building a query map for ApiStores and forwarding the call.
 */
package jp.calsazo.meijin.usecase

import io.reactivex.Observable
import jp.calsazo.meijin.api.ApiStores
import jp.calsazo.meijin.models.response.ListVideoResponse
import jp.calsazo.meijin.models.response.UnReadNoticeResponse
import javax.inject.Inject

class HashTagVideoUseCase @Inject constructor(
    private val apiService: ApiStores
) {
    /**
     * Only non-null filters become map entries, and limit is always present as a string. An empty
     * string is still sent. For example, searchVideo(30, null, "v1", "cats") produces {limit=30,
     * from_video_id=v1, hash_tag_name=cats}.
     */
    fun searchVideo(limit: Int,
                    keyword: String?,
                    from_video_id: String?,
                    hash_tag_name: String?): Observable<ListVideoResponse> {
        val map = HashMap<String, String>()
        map["limit"] = limit.toString()
        if (keyword != null) {
            map["keyword"] = keyword
        }
        if (from_video_id != null) {
            map["from_video_id"] = from_video_id.toString()
        }
        if (hash_tag_name != null) {
            map["hash_tag_name"] = hash_tag_name.toString()
        }
        return apiService.onSearchVideo(map)
    }

    fun getUnReadNoticeCount(): Observable<UnReadNoticeResponse> = apiService.onGetNotificationUnreadCount()

}
