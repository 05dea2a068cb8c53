/*
 * Signs a user in by email and password or through LINE or Twitter, then routes them on to the
 * next screen. Email and LINE credentials go to AccountPresenter, which answers through the
 * AccountView callback onLoginSuccess. SocialFragment calls back into callLoginLine or
 * callLoginTwitter through LoginCallback, and the LINE result comes back via onActivityResult. The
 * flags packed by newInstance and read in init decide whether a successful login pops back, posts
 * a video-detail event, or opens the top screen on a saved tab.
 */
package jp.calsazo.meijin.ui.account

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.LineProfile
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.linecorp.linesdk.auth.LineLoginResult

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.event.VideoDetailLoginEvent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.LoginResponse
import jp.calsazo.meijin.models.TransitionStyle
import jp.calsazo.meijin.presenter.AccountPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.top.TopListener
import jp.calsazo.meijin.utils.AlertUtils
import jp.calsazo.meijin.utils.Constant
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.utils.input.EmailInputFilter
import jp.calsazo.meijin.utils.input.PasswordInputFilter
import jp.calsazo.meijin.view.AccountView
import jp.calsazo.meijin.widget.OnSingleClickListener

import kotlinx.android.synthetic.main.fragment_login.view.*

import org.greenrobot.eventbus.EventBus

class LoginFragment : BaseFragment(R.layout.fragment_login), AccountView, LoginCallback {

    @Inject
    lateinit var userCtrl: UserCtrl

    @Inject
    lateinit var faUtils: FaUtils

    /**
     * Optional listener, set only through setUpListener; onLoginSuccess checks isInitialized
     * before calling it.
     */
    lateinit var mListener: TopListener

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    /**
     * Request code that lets onActivityResult tell the LINE login result apart from other activity
     * results.
     */
    private val REQUEST_CODE_LINE = 1

    /**
     * Holds the profile from the most recent LINE result that carried an access token.
     */
    private var lineProfile: LineProfile? = null

    /**
     * When true, a successful login returns to the previous screen instead of always starting the
     * top screen.
     */
    var isCloseLogin = false
    var isFromDetail = false
    /**
     * Tracks the password visibility toggle driven by the touch listener on the password field.
     */
    var isShowPass = false

    /**
     * Tab index handed to startTopFragment so the top screen reopens on the tab the user came
     * from.
     */
    var currentTab = 0

    /**
     * Both input fields share this watcher, so editing either one re-evaluates the login button.
     */
    val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        // The button is enabled only when the email is non-empty and the password has at least
        // PASSWORD_MIN_LENGTH characters; with email "a" and a password one character short of
        // that minimum, it stays disabled.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (requireView().edtEmail.text.isNotEmpty() && requireView().edtPassword.text.length >= Constant.PASSWORD_MIN_LENGTH) {
                requireView().btnLogin.isEnabled = true
            } else {
                requireView().btnLogin.isEnabled = false
            }
        }
    }

    @Inject
    lateinit var accountPresenter: AccountPresenter


    private val component: FragmentComponent by bindComponent()

    companion object {
        const val KEY_CLOSE_ACTION = "show_close_action"
        const val FROM_DETAIL = "FROM_DETAIL"
        private const val CURRENT_TOP_TAB = "CURRENT_TOP_TAB"
        const val IS_FROM_VIDEO_DETAIL = "IS_FROM_VIDEO_DETAIL"
        // Flags are stored in the arguments bundle so they survive fragment recreation; the
        // defaults describe a plain login that is not opened from a detail screen and returns to
        // tab 0.
        fun newInstance(showCloseAction: Boolean, fromDetail: Boolean = false, currentTab: Int = 0, isFromVideoDetail: Boolean = false): LoginFragment {
            val fragment = LoginFragment()
            val bundle = Bundle()
            bundle.putBoolean(KEY_CLOSE_ACTION, showCloseAction)
            bundle.putBoolean(FROM_DETAIL, fromDetail)
            bundle.putInt(CURRENT_TOP_TAB, currentTab)
            bundle.putBoolean(IS_FROM_VIDEO_DETAIL, isFromVideoDetail)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun init(view: View) {
        faUtils.pushScreen(R.string.UA0400)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setupToolbar(getString(R.string.label_login), false)
        // requireArguments throws when no bundle is set, so this fragment has to be created
        // through newInstance.
        isCloseLogin = requireArguments().getBoolean(KEY_CLOSE_ACTION)
        isFromDetail = requireArguments().getBoolean(FROM_DETAIL, false)
        if (arguments != null) {
            currentTab = requireArguments().getInt(CURRENT_TOP_TAB)
        }


        // Repeats the toolbar setup with the close-action variant, replacing the plain toolbar set
        // just above.
        if (isCloseLogin) {
            setupToolbar(getString(R.string.label_login), false, isCloseLogin, true)
        }

        // Opens the social login picker with this fragment as its callback, so the chosen service
        // comes back as callLoginLine or callLoginTwitter.
        requireView().containerSocial.setOnClickListener {
            val socialFragment = SocialFragment()
            socialFragment.callBack = this
            socialFragment.isLogin = true
            socialFragment.show(childFragmentManager, "social_login")
        }

        // set listener
        requireView().edtEmail.addTextChangedListener(textWatcher)
        requireView().edtPassword.addTextChangedListener(textWatcher)
        requireView().btnOpenRegister.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                navigationAggregator.startRegisterFragment(isCloseLogin)
            }
        })

        requireView().btnLogin.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                doLoginByEmail()
            }
        })

        requireView().btnForgetPass.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                navigationAggregator.startForgetPassFragment()
            }

        })

        requireView().btnOpenContact.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                Utils.createEmailTemplate(mMainActivity, "-")

            }
        })

        // Tapping the right-hand drawable toggles password visibility
        requireView().edtPassword.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    // Counts as a tap on the right-hand drawable when the touch lands within one
                    // drawable width of the field's right edge; with right at 1000 and an 80-pixel
                    // icon, any rawX of 920 or more toggles visibility.
                    if (event.rawX >= requireView().edtPassword.right - requireView().edtPassword.compoundDrawables[2].bounds.width()) {
                        if (isShowPass) {
                            isShowPass = false
                            requireView().edtPassword.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.icon_password_invisible,
                                0
                            )
                            requireView().edtPassword.transformationMethod =
                                PasswordTransformationMethod()
                        } else {
                            isShowPass = true
                            requireView().edtPassword.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.icon_password_visible,
                                0
                            )
                            requireView().edtPassword.transformationMethod = null
                        }
                        // Consuming the event keeps the tap on the icon from also moving the
                        // cursor; returning false lets the field handle other touches normally.
                        return true
                    }
                    return false
                } else {
                    return false
                }
            }
        })

        // Email input is capped at 100 characters and password input at 32, each also passing
        // through its own character filter.
        requireView().edtEmail.filters =
            arrayOf<InputFilter>(EmailInputFilter(), InputFilter.LengthFilter(100))
        requireView().edtPassword.filters =
            arrayOf<InputFilter>(PasswordInputFilter(), InputFilter.LengthFilter(32))
        // Long click and text selection are turned off on the password field, and a custom action
        // mode callback is set on it.
        requireView().edtPassword.customSelectionActionModeCallback = Utils.actionMode
        requireView().edtPassword.isLongClickable = false
        requireView().edtPassword.setTextIsSelectable(false)

        requireView().edtEmail.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    if (requireView().edtEmail.text.toString().trim().isNotEmpty()) {
                        // Posting defers moving the cursor to the end of the text until focus
                        // handling has finished, so the cursor position set here is kept.
                        requireView().edtEmail.post(object : Runnable {
                            override fun run() {
                                requireView().edtEmail.setSelection(requireView().edtEmail.text.length)
                            }
                        })
                    }
                }
            }

        }
    }

    private fun doLoginByEmail() {
        // Re-checks the same enabled state the text watcher maintains, so the request is only sent
        // for input that met the length rules.
        if (requireView().btnLogin.isEnabled) {

            val mail = requireView().edtEmail.text.toString()
            val password = requireView().edtPassword.text.toString()

            accountPresenter.doLogin(
                mail,
                password
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        component.inject(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun callLoginLine() {
        // Requests only the profile scope, with the aggressive bot prompt; the result arrives in
        // onActivityResult under REQUEST_CODE_LINE.
        val loginIntent = context?.let {
            LineLoginApi.getLoginIntent(
                it, Constant.LINE_CHANNEL_ID, LineAuthenticationParams.Builder()
                    .scopes(listOf(Scope.PROFILE))
                    .botPrompt(LineAuthenticationParams.BotPrompt.aggressive).build()
            )
        }
        startActivityForResult(loginIntent, REQUEST_CODE_LINE)
    }

    override fun callLoginTwitter() {
        // The Twitter flow saves the login response directly and then pops back or opens the top
        // screen, so it skips the push-token and nickname steps in onLoginSuccess.
        val twitterLoginFragment = TwitterLoginFragment.newInstance(true)
        twitterLoginFragment._iTokenSNSCallback = (object : iTokenSNSCallback {
            override fun callbackToken(data: LoginResponse) {
                LogUtil.log("callLoginTwitter")
                userCtrl.saveLoginResponse(data)
                if (isCloseLogin) {
                    mMainActivity.onBackPressed()
                } else {
                    startTop()
                }

            }

            // The error code is shown as the alert title and the message as its body.
            override fun callbackError(errorMessage: String, errorCode: String) {
                AlertUtils.showAlert(
                    mMainActivity,
                    false,
                    errorMessage,
                    listener = null,
                    title = errorCode
                )
            }

        })
        twitterLoginFragment.show(childFragmentManager, "twitter_login")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // LINE
        if (requestCode == REQUEST_CODE_LINE) {
            val result = LineLoginApi.getLoginResultFromIntent(data)
            // Only SUCCESS goes on to a server login; a cancel is just logged, while a network
            // error and any other code each show their own alert.
            when (result.responseCode) {
                LineApiResponseCode.SUCCESS -> {
                    processLogin(result)
                }
                LineApiResponseCode.CANCEL -> {
                    LogUtil.log("LINE Login Canceled by user.")
                }
                LineApiResponseCode.NETWORK_ERROR -> {
                    LogUtil.log("Login Line NETWORK ERROR!")
                    val msg = getString(R.string.common_no_internet_net)
                    AlertUtils.showAlert(mMainActivity, false, msg, listener = null)
                }
                else -> {
                    LogUtil.log("Login Line FAILED!")
                    LogUtil.log(result.errorData.toString())
                    val msg = getString(R.string.msg_line_authen_failure)
                    AlertUtils.showAlert(mMainActivity, false, msg, listener = null)
                }
            }
        }
    }

    private fun processLogin(result: LineLoginResult) {
        // The safe-call chain yields null when the credential or token is absent, and in that case
        // nothing is sent and no alert is shown.
        val token = result.lineCredential?.accessToken?.tokenString
        token?.apply {
            lineProfile = result.lineProfile
            // LINE login sends empty email and password, and uses the LINE access token together
            // with the LINE service type.
            accountPresenter.doLogin(
                "",
                "",
                this,
                Constant.LoginService.LINE
            )
        }

    }

    /**
     * Stores the session first, then registers the Firebase push token, using an empty string when
     * none is stored, before deciding where to navigate.
     */
    override fun onLoginSuccess(data: LoginResponse) {
        userCtrl.saveLoginResponse(data)
        val firebaseToken = userCtrl.getFirebaseToken()
        accountPresenter.doSendPushToken(
            firebaseToken ?: ""
        )
        userCtrl.makeFirebaseTokenIsCurrent()
        val me = data.me
        // When the response has no me object, no navigation happens at all.
        if (me != null) {
            // A user without a nickname is sent to profile registration before any other routing.
            if (me.nickname.isNullOrEmpty()) {
                navigationAggregator.startRegisterProfileFragment(true)
            } else {
                if (isCloseLogin) {

                    // Opened from a detail screen: asks the listener to refresh, posts
                    // VideoDetailLoginEvent when the login came from video detail, then pops back
                    // to the detail screen.
                    if (isFromDetail) {
                        if (this::mListener.isInitialized) {
                            mListener.isRefresh(true)
                        }
                        val isFromVideoDetail = requireArguments().getBoolean(IS_FROM_VIDEO_DETAIL)
                        if (isFromVideoDetail) {
                            EventBus.getDefault().post(VideoDetailLoginEvent())
                        }
                        mMainActivity.onBackPressed()
                    } else {
                        // Clears the back stack before opening the top screen so that back does
                        // not return to the login screen.
                        mMainActivity.resetBackStack()
                        startTop()
                    }
                } else {
                    startTop()
                }
            }
        }

    }

    /**
     * Opens the top screen with a vertical slide and the saved currentTab.
     */
    private fun startTop() {
        navigationAggregator.startTopFragment(
            true,
            TransitionStyle.SLIDE_VERTICAL,
            false,
            currentTab
        )
    }

    /**
     * Must be called for the detail-screen refresh in onLoginSuccess to happen, since mListener is
     * otherwise left uninitialized.
     */
    fun setUpListener(topListener: TopListener) {
        this.mListener = topListener
    }
}
