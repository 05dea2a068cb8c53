/*
 * Loads the home top screen with a single argument-free ApiStores call, returning its Observable
 * unchanged.
 */
package jp.calsazo.meijin.usecase

import io.reactivex.Observable
import jp.calsazo.meijin.api.ApiStores
import jp.calsazo.meijin.models.response.HomeTopResponse
import javax.inject.Inject

class HomeTopUseCase @Inject constructor(
    private val apiService: ApiStores
) {

    fun getHomeTopVideo() : Observable<HomeTopResponse>{
        return apiService.onGetTopScreen()
    }
}
