/*
 * Asks the server for maintenance status through ApiStores, here held under the name
 * apiMaintenance, and returns the Observable unchanged.
 */
package jp.calsazo.meijin.usecase

import io.reactivex.Observable
import jp.calsazo.meijin.api.ApiStores
import jp.calsazo.meijin.models.response.MaintenanceResponse
import javax.inject.Inject

class MaintenanceUseCase @Inject constructor(
        private val apiMaintenance: ApiStores
) {

    fun maintenanceSystem(): Observable<MaintenanceResponse> {
        return apiMaintenance.onMaintenance()
    }
}
