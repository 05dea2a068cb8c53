/*
 * Forwards two calls to ApiStores: the Tig videos for a video id with a caller-given limit, and
 * the unread notice count, which TopPageUseCase also requests through the same
 * onGetNotificationUnreadCount call.
 */
package jp.calsazo.meijin.usecase

import io.reactivex.Observable
import jp.calsazo.meijin.api.ApiStores
import jp.calsazo.meijin.models.response.TigVideoResponse
import jp.calsazo.meijin.models.response.UnReadNoticeResponse
import javax.inject.Inject

class TigUseCase @Inject constructor(private val apiService: ApiStores) {
    // Tig
    fun getTigVideo(limited: Int, videoId: String): Observable<TigVideoResponse> {
        return apiService.onGetTigVideos(limited, videoId)
    }

    fun getUnReadNoticeCount(): Observable<UnReadNoticeResponse> {
        return apiService.onGetNotificationUnreadCount()
    }
}
