/*
 * Gathers the top page calls: unread notice count, amazing point balance, startup popup info,
 * unread bonuses, marking bonuses read, sending the push token and logging a popup click. Most
 * forward to ApiStores directly; only onBonusRead builds a JSON body.
 */
package jp.calsazo.meijin.usecase

import io.reactivex.Observable
import jp.calsazo.meijin.api.ApiStores
import jp.calsazo.meijin.ext.createRequestBody
import jp.calsazo.meijin.models.response.AmazingPointResponse
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.StartUpPopupResponse
import jp.calsazo.meijin.models.response.UnReadNoticeResponse
import jp.calsazo.meijin.models.response.UnreadBonusesResponse
import org.json.JSONArray
import org.json.JSONObject
import javax.inject.Inject

class TopPageUseCase @Inject constructor(private val apiService: ApiStores) {

    /**
     Get UnreadNoticeCount
     **/
    fun getUnReadNoticeCount(): Observable<UnReadNoticeResponse> {
        return apiService.onGetNotificationUnreadCount()
    }

    /**
     Get MyAmazingPoint
     **/
    fun getMyAmazingPoint(): Observable<AmazingPointResponse> {
        return apiService.onGetMyAmazingPoint()
    }

    fun getStartUpInfo(): Observable<StartUpPopupResponse> {
        return apiService.onGetStartUpPopup()
    }

    /**
     GET bonus unread
     **/
    fun getUnreadBonuses(fromBonusId: Int? = null, limit: Int):
            Observable<UnreadBonusesResponse> {
        // The argument order flips here: limit goes first and fromBonusId second. A null
        // fromBonusId, which is the default, is passed through as null.
        return apiService.onGetBonusesUnread(limit, fromBonusId)
    }

    /**
     POST bonus read
     **/
    fun onBonusRead(arrayBonusId: Array<Int>): Observable<BaseResponse> {
        val jsonObject = JSONObject()
        val arrayBonusIds = JSONArray()
        // Each id is copied into a JSONArray, so arrayOf(1, 2, 3) sends {"bonus_ids":[1,2,3]}. An
        // empty array sends an empty list.
        arrayBonusId.forEach { arrayBonusIds.put(it) }
        jsonObject.put("bonus_ids", arrayBonusIds)
        return apiService.onPostBonusReadHistory(createRequestBody(jsonObject))
    }

    /*
     * Send push token
     * */
    fun sendPushToken(token: String): Observable<BaseResponse> {
        return apiService.onSendPushToken(token)
    }

    fun sendClickHistory(startupPopupId: String): Observable<BaseResponse> {
        return apiService.onSendClickHistory(startupPopupId)
    }
}
