/*
 * Shows the splash screen, waits 1.5 seconds, then asks the maintenance presenter for the system's
 * maintenance state and routes the user based on the answer. The presenter calls back through
 * MaintenanceView: onMaintenanceSystemSuccess either shows a maintenance dialog that repeats the
 * check, or hands off to the activity's push-message check and then to checkOpenApp. loadAPIFail
 * reports failures. The shared handler holds the delayed first request and is emptied on view and
 * fragment destruction. Injection in init must run before goToNextScreen, because the delayed task
 * uses the injected presenter.
 */
package jp.calsazo.meijin.ui

import android.os.Handler
import android.view.View
import jp.calsazo.meijin.R
import jp.calsazo.meijin.api.error.RetrofitException
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.event.LogoutEvent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.MaintenanceResponse
import jp.calsazo.meijin.presenter.MaintenancePresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.DateTimeUtil
import jp.calsazo.meijin.utils.DialogUtil
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.JsonUtil
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.view.MaintenanceView
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject

class SplashFragment : BaseFragment(R.layout.fragment_splash), MaintenanceView, IDialogListener {

    private val component: FragmentComponent by bindComponent()

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    @Inject
    lateinit var maintenancePresenter: MaintenancePresenter

    @Inject
    lateinit var userCtrl: UserCtrl

    @Inject
    lateinit var faUtils: FaUtils

    /**
     * Holds the delayed first maintenance check, so that clearing it during teardown stops the
     * check from reaching a fragment that is gone.
     */
    var handler: Handler = Handler()

    override fun init(view: View) {
        component.inject(this)
        goToNextScreen()
    }

    override fun onResume() {
        super.onResume()
        faUtils.pushScreen(R.string.UA0001)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Passing null removes every pending callback and message on this handler, not just the
        // maintenance task.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    private fun goToNextScreen() {
        handler.postDelayed({ maintenancePresenter.doMaintenanceSystem() }, 1500)
    }

    override fun onMaintenanceSystemSuccess(data: MaintenanceResponse) {
        super.onMaintenanceSystemSuccess(data)

        // The response can arrive after the fragment has left its activity, and requireContext and
        // mMainActivity below depend on it being attached.
        if (!isAdded) return
        data.apply {
            val startDate = DateTimeUtil.parseStringToDate(
                    maintenance?.start_date ?: "",
                    "yyyy-MM-dd HH:mm:ss"
            )
            // Maintenance applies only when the flag is 1 and the start time is already past; for
            // example, flag 1 with a start one hour ahead falls to the else branch and the app
            // opens normally.
            if (maintenance?.active_flag == 1 && startDate.time <= System.currentTimeMillis()) {
                faUtils.pushScreen(R.string.UA1020)
                // Reformats the start time for the dialog, from dashed seconds precision to dotted
                // minutes precision.
                val timeFeature = DateTimeUtil.convertDateFormat(
                        data.maintenance?.start_date
                                ?: "",
                        "yyyy-MM-dd HH:mm:ss",
                        "yyyy.MM.dd HH:mm"
                )
                DialogUtil.maintenanceSystemDialog(
                        requireContext(),
                        timeFeature,
                        object : IDialogListener {
                            // The dialog's button shows loading and repeats the check after one
                            // second, so the dialog comes back for as long as maintenance stays
                            // active.
                            override fun onDone() {
                                maintenancePresenter.showLoading()
                                Handler().postDelayed({
                                    maintenancePresenter.doMaintenanceSystem()
                                }, 1000)
                            }
                        })
            } else {
                // Closes a maintenance dialog left over from an earlier check, now that the check
                // reports no active maintenance.
                DialogUtil.dialog?.dismiss()
                // A null result finishes the activity, false means there is no push message and
                // the normal start route runs, and true stops here without navigation from this
                // fragment.
                when (mMainActivity.checkPushMessage(mMainActivity.intent)) {
                    null -> mMainActivity.finish()
                    false -> checkOpenApp()
                    true -> return
                }
            }
        }
    }

    private fun checkOpenApp() {
        when {
            userCtrl.isUserLogged() -> {
                when {
                    userCtrl.user.nickname.isNullOrEmpty() -> {
                        // A logged-in user without a nickname goes to profile registration unless
                        // the id is 0, which goes to the top screen like every other case.
                        when (userCtrl.user.id) {
                            0L -> navigationAggregator.startTopFragment(true)
                            else -> navigationAggregator.startRegisterProfileFragment(true)
                        }
                    }
                    else -> navigationAggregator.startTopFragment(true)
                }
            }
            else -> navigationAggregator.startTopFragment(true)
        }
    }

    override fun loadAPIFail(throwable: Throwable) {
        super.loadAPIFail(throwable)
        // Failures are reported only while the fragment is visible.
        if (!isVisible) return
        var isShowDialog = false
        isLoading(false)
        var message = getString(R.string.msg_sv_error)
        // Only the IOException branch sets isShowDialog, so the other branches change message
        // without showing it here.
        when (throwable) {
            is IOException -> {// IOException: No internet connection
                isShowDialog = true
                message = getString(R.string.msg_no_internet_connection)
            }
            is HttpException -> {
                // For a 400 response, the error body is parsed as BaseResponse, and its error
                // message replaces the default when present.
                if (throwable.code() == 400) {
                    message = JsonUtil.fromJson(
                            throwable.response()!!.errorBody()!!.string(),
                            BaseResponse::class.java
                    ).error?.message ?: message
                }
            }
            is SocketTimeoutException -> {
                message = getString(R.string.common_timeout_exception)
            }
            is RetrofitException -> {
                throwable.failResponse?.let { actualError ->
                    if (actualError.error != null)
                        message = throwable.failResponse?.error?.message ?: ""
                    // These codes post a LogoutEvent on the default EventBus; a missing code
                    // becomes 0, which matches none of them.
                    when (actualError.error?.code ?: 0) {
                        401002,
                        401003,
                        401004,
                        403001 -> {
                            EventBus.getDefault().post(LogoutEvent())
                        }
                    }
                }
            }
            else -> {
                LogUtil.log(throwable.message)
            }
        }
        if (isShowDialog) {
            // This fragment is passed as the dialog's listener.
            DialogUtil.customDialogNoInternet(
                    mMainActivity,
                    false,
                    message,
                    "はい",
                    true,
                    false,
                    this
            )
        }
    }

    override fun onRefreshFragment() {
        // Detaching and then reattaching the fragment in one transaction tears down and rebuilds
        // its view.
        fragmentManager?.run {
            beginTransaction().detach(this@SplashFragment).attach(this@SplashFragment)
                .commit()
        }
    }

}
