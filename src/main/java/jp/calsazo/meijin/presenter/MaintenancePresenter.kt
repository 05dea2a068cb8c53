/*
 * Requests the maintenance state for MaintenanceView and reports it through
 * onMaintenanceSystemSuccess or loadAPIFail. The loading indicator is driven by hand through
 * showLoading and the success path rather than by the callback's loading flag.
 */
package jp.calsazo.meijin.presenter

import javax.inject.Inject

import jp.calsazo.meijin.api.ApiConsumer
import jp.calsazo.meijin.models.response.MaintenanceResponse
import jp.calsazo.meijin.usecase.MaintenanceUseCase
import jp.calsazo.meijin.view.MaintenanceView

class MaintenancePresenter @Inject constructor(view: MaintenanceView, private
val mUseCase: MaintenanceUseCase) : BasePresenter<MaintenanceView>(view) {

    fun doMaintenanceSystem() {
        addSubscription(mUseCase.maintenanceSystem(), object : ApiConsumer<MaintenanceResponse> {
            override fun onSuccess(connectionResponse: MaintenanceResponse) {
                mvpView.onMaintenanceSystemSuccess(connectionResponse)
                // The indicator that showLoading turned on is turned off here, once the result has
                // reached the view.
                mvpView.isLoading(false)
            }

            override fun onFailure(throwable: Throwable) {
                mvpView.loadAPIFail(throwable)
            }

            // Loading flags from the request are ignored; showLoading controls the indicator
            // instead.
            override fun onLoading(isShowLoading: Boolean) {}
        })
    }

    fun showLoading() {
        mvpView.isLoading(true)
    }
}
