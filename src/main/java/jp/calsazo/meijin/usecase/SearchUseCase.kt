/*
 * Builds query maps for searching users and videos and hands them to ApiStores. Each map always
 * holds limit "30". Optional arguments are added only when non-null, so a null argument leaves its
 * key out rather than sending it empty.
 */
package jp.calsazo.meijin.usecase

import io.reactivex.Observable
import jp.calsazo.meijin.api.ApiStores
import jp.calsazo.meijin.models.response.ListUserResponse
import jp.calsazo.meijin.models.response.ListVideoResponse
import javax.inject.Inject

class SearchUseCase @Inject constructor(private val apiService: ApiStores) {

    /**
     * Search user
     */
    fun searchUser(
        from_user_id: Long?,
        keyword: String
    ): Observable<ListUserResponse> {
        val map = HashMap<String, String>()
        map["limit"] = 30.toString()
        // A null from_user_id omits the key; a value of 42 is sent as "42".
        from_user_id?.let { map["from_user_id"] = it.toString() }
        map["keyword"] = keyword
        return apiService.onSearchUser(map)
    }

    /**
     * Search video
     */
    fun searchVideo(
        keyword: String?,
        from_video_id: String?,
        hash_tag_name: String?
    ): Observable<ListVideoResponse> {
        val map = HashMap<String, String>()
        map["limit"] = 30.toString()
        keyword?.let { map["keyword"] = it }
        // A search with all three arguments null sends only limit.
        from_video_id?.let { map["from_video_id"] = it.toString() }
        hash_tag_name?.let { map["hash_tag_name"] = it.toString() }
        return apiService.onSearchVideo(map)
    }
}
