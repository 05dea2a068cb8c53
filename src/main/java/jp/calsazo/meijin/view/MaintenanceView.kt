/*
 * Receives the maintenance check result; the success callback does nothing unless overridden.
 */
package jp.calsazo.meijin.view

import jp.calsazo.meijin.models.response.MaintenanceResponse

interface MaintenanceView: BaseView {

    fun onMaintenanceSystemSuccess(data: MaintenanceResponse){}
}
