/*
 * Fetches pick-up videos by page size and offset, plus the unread notification count. The count
 * call is the same one that NoticeUseCase and HashTagVideoUseCase expose.
 */
package jp.calsazo.meijin.usecase

import io.reactivex.Observable
import jp.calsazo.meijin.api.ApiStores
import jp.calsazo.meijin.models.response.PickUpVideoResponse
import jp.calsazo.meijin.models.response.UnReadNoticeResponse
import javax.inject.Inject

class PickUpVideoUseCase @Inject constructor(
    private val apiService: ApiStores
) {

    fun getPickUpVideo(limited: Int, offset: Int) :  Observable<PickUpVideoResponse> {
        return apiService.onGetPickUpVideo(limited, offset)
    }

    fun getUnReadNoticeCount(): Observable<UnReadNoticeResponse> = apiService.onGetNotificationUnreadCount()

}
