/*
 * Fetches the newest home-screen videos by passing the caller's page size and starting video id
 * straight to ApiStores.
 */
package jp.calsazo.meijin.usecase

import io.reactivex.Observable
import jp.calsazo.meijin.api.ApiStores
import jp.calsazo.meijin.models.response.HomeNewResponse
import javax.inject.Inject

class HomeNewUseCase @Inject constructor(
    private val apiService: ApiStores
) {

    fun getHomeNewVideo(limited: Int, videoId: String) : Observable<HomeNewResponse>{
        return apiService.onGetHomeNewVideo(limited, videoId)
    }
}
