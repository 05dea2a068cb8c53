/*
 * Forwards a ranking video request to ApiStores, passing the caller's limit and offset straight
 * through and returning the Observable unsubscribed.
 */
package jp.calsazo.meijin.usecase

import io.reactivex.Observable
import jp.calsazo.meijin.api.ApiStores
import jp.calsazo.meijin.models.response.RankingResponse
import javax.inject.Inject

class RankingUseCase @Inject constructor(private val apiService: ApiStores) {
    fun getRankingVideo(limited: Int, offset: Int): Observable<RankingResponse> {
        return apiService.onGetRankingVideo(limited, offset)
    }
}
