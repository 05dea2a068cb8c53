/*
 * Base class for the app's fragments. Each fragment inflates the layout id passed to its
 * constructor and reaches its host through a `MainActivity` cast made in `onCreate`. After the
 * view exists it resets screen tracking and then calls the subclass `init`. Subclasses run Rx
 * requests through `addSubscription`, which works on the io scheduler, delivers on the main thread
 * and keeps each request in a `CompositeDisposable` that `onStop` clears. `loadAPIFail` turns
 * request errors into a no-internet dialog, an alert, or a `LogoutEvent`/`BlockEvent` posted on
 * the default `EventBus`.
 */
package jp.calsazo.meijin.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.kaopiz.kprogresshud.KProgressHUD

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.SocketTimeoutException

import jp.calsazo.meijin.MainActivity
import jp.calsazo.meijin.R
import jp.calsazo.meijin.api.error.RetrofitException
import jp.calsazo.meijin.event.BlockEvent
import jp.calsazo.meijin.event.LogoutEvent
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.ui.SplashFragment
import jp.calsazo.meijin.ui.account.LoginFragment
import jp.calsazo.meijin.ui.friend_page.FriendPageFragment
import jp.calsazo.meijin.ui.gift.FragmentGiftShop
import jp.calsazo.meijin.ui.mypage.MyFavoriteFragment
import jp.calsazo.meijin.ui.mypage.MyPageFragment
import jp.calsazo.meijin.ui.mypage.MyVideoFragment
import jp.calsazo.meijin.ui.reward.RegisterEmailFragment
import jp.calsazo.meijin.ui.video_detail.VideoDetailFragment
import jp.calsazo.meijin.utils.AlertUtils
import jp.calsazo.meijin.utils.CheckUtil
import jp.calsazo.meijin.utils.DialogUtil
import jp.calsazo.meijin.utils.JsonUtil
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.BaseView
import jp.calsazo.meijin.widget.OnSingleClickListener

import org.greenrobot.eventbus.EventBus

import retrofit2.HttpException

abstract class BaseFragment : Fragment, BaseView {

    /**
     * Built on the first `isLoading(Boolean)` call and reused afterwards, so the fragment never
     * has more than one HUD.
     */
    var hud: KProgressHUD? = null

    /**
     * Assigned in `onCreate`; reading it before then throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var mMainActivity: MainActivity
        protected set

    /**
     * These three are set only inside `loadAPIFail`, from the fragment found in
     * `main_activity_container`. Nothing here sets them back to null, so a value from an earlier
     * failure carries over into later ones.
     */
    var splashFragment: SplashFragment? = null

    var loginFragment: LoginFragment? = null

    var videoDetailFragment: VideoDetailFragment? = null


    /**
     * Layout resource that `onCreateView` inflates.
     */
    var rootLayoutId: Int = 0
    protected var mCompositeDisposable: CompositeDisposable? = null
    /**
     * Value that `onBackPressed` hands back to callers; it starts as true.
     */
    protected var mIsBackPress = true

    constructor(rootLayoutId: Int) {
        this.rootLayoutId = rootLayoutId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity must be a `MainActivity`, otherwise this cast throws
        // `ClassCastException`.
        mMainActivity = activity as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false leaves attaching the view to the fragment manager rather than to the
        // container directly.
        return inflater.inflate(rootLayoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.log("onViewCreated: " + javaClass.name)
        // Tracking is reset before `init`, so anything `init` records starts from the reset state.
        resetTrackSceen()
        init(view)
    }

    override fun onDestroyView() {
        // Dismisses any visible HUD while the context still exists. If no HUD was built yet, this
        // call creates one just to dismiss it.
        isLoading(false)
        super.onDestroyView()
        LogUtil.i("onDestroyView: " + javaClass.name)
    }

    protected abstract fun init(view: View)

    override fun isLoading(isLoading: Boolean) {
        if (hud == null) {
            hud = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDetailsLabel(getString(R.string.label_loading))
                    .setCancellable(false)
        }
        if (isLoading) {
            LogUtil.log("showLoading")
            hud?.show()
        } else {
            LogUtil.log("hideLoading")
            hud?.dismiss()
        }
    }

    /**
     * Reports false when no HUD has been created yet.
     */
    fun isLoading(): Boolean {
        return if (hud != null) hud!!.isShowing else false
    }

    /**
     * Does nothing unless the fragment is added, and shows UI only while it is visible. A
     * `SocketTimeoutException` gives retry false and code 63001, which ends in the no-internet
     * dialog with the timeout text. A plain `IOException` gives retry true and code 63001; its
     * dialog appears only when neither a splash nor a video-detail fragment was recorded.
     */
    override fun loadAPIFail(throwable: Throwable) {
        if (!isAdded) {
            return
        }
        if (fragmentManager != null && fragmentManager!!.findFragmentById(R.id.main_activity_container) is LoginFragment) {
            loginFragment = fragmentManager!!.findFragmentById(R.id.main_activity_container) as LoginFragment
        }
        if (fragmentManager != null && fragmentManager!!.findFragmentById(R.id.main_activity_container) is SplashFragment) {
            splashFragment = fragmentManager!!.findFragmentById(R.id.main_activity_container) as SplashFragment
        }
        if (fragmentManager != null && fragmentManager!!.findFragmentById(R.id.main_activity_container) is VideoDetailFragment) {
            videoDetailFragment = fragmentManager!!.findFragmentById(R.id.main_activity_container) as VideoDetailFragment
        }
        if (isVisible) {
            isLoading(false)
            var message = getString(R.string.common_default_error_msg)
            var isReTryCallApi = false
            var code = 0
            // `SocketTimeoutException` is a subclass of `IOException`, so it must be matched first
            // to get its own message.
            when (throwable) {
                is SocketTimeoutException -> {
                    isReTryCallApi = false
                    code = 63001
                    message = getString(R.string.msg_time_out)
                }
                is IOException -> {
                    isReTryCallApi = true
                    message = getString(R.string.msg_no_internet_connection)
                    code = 63001
                }
                is HttpException -> if (throwable.code() == 400 || throwable.code() == 401 || throwable.code() == 403 || throwable.code() == 404 || throwable.code() == 500) {
                    code = 0
                    isReTryCallApi = false
                    try {
                        // If the error body or its `error` field is missing, a `!!` throws here.
                        // The catch then shows the default dialog while `code` stays 0, so no
                        // second alert follows.
                        val errorBody = throwable.response()!!.errorBody()!!
                        val responseInfo = JsonUtil
                                .fromJson(errorBody.string(), BaseResponse::class.java)
                        code = responseInfo.error?.code!!
                        if (responseInfo.error != null && responseInfo.error!!.code == 403001) {
                            EventBus.getDefault().post(LogoutEvent())
                            isReTryCallApi = false
                            message = getString(R.string.common_default_error_msg)
                        } else if (responseInfo.error != null && responseInfo.error!!.code == 403006) {
                            // When a `LoginFragment` was found, only the message is set. The final
                            // dispatch shows nothing for 403006, so no alert appears in either
                            // case.
                            if (loginFragment == null) {
                                EventBus.getDefault().post(LogoutEvent())
                                isReTryCallApi = false
                                message = getString(R.string.common_default_error_msg)
                            } else {
                                message = responseInfo.error?.message!!
                            }
                        } else if (responseInfo.error != null && responseInfo.error!!.code == 500001) {
                            message = getString(R.string.msg_sv_error)
                        } else if (responseInfo.error != null && responseInfo.error!!.code == 400010) {
                            message = getString(R.string.msg_over_50_videos_fav)
                        } else if (responseInfo.error != null && responseInfo.error!!.code == 63001) {
                            message = getString(R.string.common_default_error_msg)
                            isReTryCallApi = true
                        } else if (responseInfo.error != null && responseInfo.error!!.code == 401006) {
                            // On the email registration screen this code goes to that fragment's
                            // `mailExisted` and returns before any dialog or alert.
                            if (this is RegisterEmailFragment) {
                                mailExisted()
                                return
                            } else {
                                message = getString(R.string.msg_duplicate_email_error)
                            }
                        } else if (responseInfo.error != null && responseInfo.error!!.code == 401002 || responseInfo.error != null && responseInfo.error!!.code == 401003 || responseInfo.error != null && responseInfo.error!!.code == 401004 || responseInfo.error != null && responseInfo.error!!.code == 403001) {
                            EventBus.getDefault().post(LogoutEvent())
                            isReTryCallApi = false
                            message = getString(R.string.common_default_error_msg)
                        } else if (responseInfo.error != null && responseInfo.error!!.code == 403007) {
                            // A blocked account is handled by whoever subscribes to `BlockEvent`;
                            // no alert is shown here.
                            EventBus.getDefault().post(BlockEvent())
                            return
                        } else {
                            message = responseInfo.error?.message!!
                        }
                    } catch (e: Exception) {
                        LogUtil.log(e.message)
                        DialogUtil.customDialogNoInternet(mMainActivity, message = getString(R.string.common_default_error_msg))
                    }

                }
                is RetrofitException -> {
                    // `code` stays 0 on this path, so apart from a possible `LogoutEvent`, the
                    // final dispatch displays nothing.
                    val failResponse = throwable.failResponse
                    if (failResponse != null) {
                        if (failResponse.error != null) {
                            message = failResponse.error?.message ?: ""
                        }
                        val errorCode = failResponse.error?.code ?: 0
                        if (errorCode == 401002 || errorCode == 401003 || errorCode == 401004 || errorCode == 403001) {
                            EventBus.getDefault().post(LogoutEvent())
                        }
                    }
                }
            }

            // Dialog cases come first. With retry true, the dialog is suppressed when a splash or
            // video-detail fragment was recorded. With retry false, only code 63001 (the timeout
            // path) shows the dialog.
            if (isReTryCallApi || code == 63001) {
                if (isReTryCallApi && splashFragment == null && videoDetailFragment == null) {
                    DialogUtil.customDialogNoInternet(mMainActivity, message = message)
                } else if (!isReTryCallApi && code == 63001) {
                    DialogUtil.customDialogNoInternet(mMainActivity, message = message)
                }
            } else {
                // 403006, 401003 and 0 show nothing. 403001 alerts only when a `LoginFragment` was
                // found. Every other code shows the message in an alert, for example 400010 with
                // the favourites-limit text.
                when (code) {
                    403006, 401003 -> {
                    }
                    403001 -> if (loginFragment != null) {
                        AlertUtils.showAlert(mMainActivity, message = message)
                    }
                    0 -> {
                    }
                    else -> AlertUtils.showAlert(mMainActivity, message = message)
                }
            }
        }
    }

    /**
     * Sets the value that `onBackPressed` returns.
     */
    fun setBackPress(isBackPress: Boolean) {
        mIsBackPress = isBackPress
    }

    fun onBackPressed(): Boolean {
        return mIsBackPress
    }

    /**
     * Needs a view containing `tvToolbarName` and `btnActionLeft`, and also `btnActionRight` when
     * `allowClose` is true. A missing id makes the non-null cast throw. When `allowClose` is false
     * the right button's visibility is left untouched.
     */
    fun setupToolbar(title: String, allowBack: Boolean = true, allowClose: Boolean = false, forceToApp: Boolean = false) {

        val toolbarName = requireView().findViewById(R.id.tvToolbarName) as TextView
        toolbarName.text = title
        if (allowBack) {
            val btnActionLeft = requireView().findViewById(R.id.btnActionLeft) as ImageButton
            btnActionLeft.visibility = View.VISIBLE
            // `OnSingleClickListener` routes the tap through `onSingleClick`, and back navigation
            // is delegated to the activity.
            requireView().findViewById<ImageButton>(R.id.btnActionLeft).setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    mMainActivity.onBackPressed()
                }
            })
        } else {
            val btnActionLeft = requireView().findViewById(R.id.btnActionLeft) as ImageButton
            btnActionLeft.visibility = View.INVISIBLE
        }

        if (allowClose) {
            val btnActionRight = requireView().findViewById(R.id.btnActionRight) as ImageButton
            btnActionRight.visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.btnActionRight).setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // The keyboard is hidden before leaving the screen, whether by `forceToApp` or
                    // by going back.
                    activity?.let { Utils.hideKeyboard(it) }
                    if (forceToApp) {
                        mMainActivity.forceToApp()
                    } else {
                        mMainActivity.onBackPressed()
                    }
                }
            })
        }
    }

    /**
     * Stopping the fragment disposes every pending request, so their callbacks no longer run after
     * `onStop`.
     */
    override fun onStop() {
        detachView()
        super.onStop()
    }

    fun detachView() {
        onUnsubscribe()
    }

    fun onUnsubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.clear()
        }
        // Nulling the field makes the next `addSubscription` start a new container, because a
        // disposed one would dispose anything added to it.
        mCompositeDisposable = null
    }

    /**
     * Without a network connection this shows an alert and returns without subscribing, so neither
     * `subscribe` nor `throwable` is ever called. Otherwise the work runs on the io scheduler,
     * results arrive on the main thread, and the disposable is kept until `onStop`.
     */
    fun addSubscription(observable: Observable<*>, subscribe: Consumer<in Any>, throwable: Consumer<in Throwable>) {
        if (!CheckUtil.isNetworkAvailable(requireContext())) {
            AlertUtils.showAlert(mMainActivity, message = getString(R.string.msg_no_internet_connection))
            return
        }
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        // The field is always non-null at this point, since the previous step creates it when
        // missing.
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.add(observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscribe, throwable))
        }
    }

    /**
     * Every fragment except the six types listed here resets the activity's screen tracking each
     * time its view is created.
     */
    private fun resetTrackSceen() {
        if (this !is SplashFragment && this !is MyPageFragment && this !is FragmentGiftShop && this !is FriendPageFragment
                && this !is MyVideoFragment && this !is MyFavoriteFragment){
            mMainActivity.resetTrackScreen()
        }
    }
}
