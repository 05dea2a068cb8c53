/*
 * Runs the account registration screen: the user enters an email, a password and its confirmation,
 * and the submit button is enabled only when all are filled, the agreement checkbox is ticked and
 * both passwords meet the minimum length. On submit the fields are checked again and
 * AccountPresenter is asked to send an auth code; its onPostAuthCodeForMailSuccess callback then
 * opens the authentication screen with the stored email and password. Social sign-up starts from a
 * SocialFragment dialog that calls back into callLoginLine or callLoginTwitter. The LINE result
 * returns through onActivityResult and processLogin, and onSignUpSuccess saves the login response
 * and opens profile registration. The email and password fields are shared snapshots, written by
 * changeStateAuthenticationButton and read by the submit and callback paths.
 */
package jp.calsazo.meijin.ui.account

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import android.widget.EditText

import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.LineProfile
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.linecorp.linesdk.auth.LineLoginResult

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.AuthenType
import jp.calsazo.meijin.models.LoginResponse
import jp.calsazo.meijin.presenter.AccountPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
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

import kotlinx.android.synthetic.main.fragment_register.*

class RegisterFragment : BaseFragment(R.layout.fragment_register), AccountView, LoginCallback {

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    @Inject
    lateinit var accountPresenter: AccountPresenter

    @Inject
    lateinit var faUtils: FaUtils

    @Inject
    lateinit var userCtrl: UserCtrl

    // Request code that onActivityResult compares against to recognise the LINE login result.
    private val REQUEST_CODE_LINE = 1
    private val component: FragmentComponent by bindComponent()
    private var lineProfile: LineProfile? = null
    // Set in init from the fragment arguments, with false when the key is absent.
    var isCloseLogin: Boolean = false
    var isShowPass = false
    var isShowConfirmPass = false
    // These three are snapshots, refreshed only when changeStateAuthenticationButton runs, so
    // handleRegister and the callbacks read the text as it was at the last edit or checkbox
    // change.
    var email = ""
    var password = ""
    var confirmPassword = ""

    override fun init(view: View) {
        // Injection must run first, because the lateinit members are used on the very next lines.
        component.inject(this)
        faUtils.pushScreen(R.string.UA0410)
        // A fragment with no arguments bundle throws here; newInstance always supplies one.
        isCloseLogin = arguments?.getBoolean(KEY_CLOSE_ACTION, false) ?: throw NullPointerException()
        setupToolbar(getString(R.string.label_register), allowBack = true, allowClose = true)

        containerSocial.setOnClickListener {
            // The dialog gets this fragment as its callback so that the chosen service reaches
            // callLoginLine or callLoginTwitter, and isLogin false puts it in sign-up mode.
            val socialFragment = SocialFragment()
            socialFragment.callBack = this
            socialFragment.isLogin = false
            socialFragment.show(childFragmentManager, "social_login")
        }
        btnOpenOtherService.text = getString(R.string.label_btn_register_social)

        // All three fields share one watcher, so any edit refreshes the snapshots and the button
        // state.
        edtEmail.addTextChangedListener(textWatcher)
        edtPassword.addTextChangedListener(textWatcher)
        edtPasswordConfirm.addTextChangedListener(textWatcher)

        btnAuthentication.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // handleRegister still validates the format, because the button only checks for
                // non-empty input and length.
                handleRegister()
            }
        })

        btnPolicy.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                navigationAggregator.startPolicyFragment()
            }
        })

        btnTermOfService.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                navigationAggregator.startTermServiceFragment()
            }
        })

        cbAgree.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                changeStateAuthenticationButton()
            }
        })

        // A tap released over the right-hand eye icon toggles visibility and consumes the event,
        // while any other touch returns false so the field handles it normally.
        edtPassword.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action === MotionEvent.ACTION_UP) {
                    // The index 2 drawable is the right one, so with a right edge of 1000 and a 60
                    // px icon, a release at x 940 or beyond counts as an icon tap.
                    if (event.rawX >= edtPassword.right - edtPassword.compoundDrawables[2].bounds.width()) {
                        if (isShowPass) {
                            isShowPass = false
                            changeIconPassword(edtPassword, isShowPass)
                        } else {
                            isShowPass = true
                            changeIconPassword(edtPassword, isShowPass)
                        }
                        return true
                    }
                }
                return false
            }
        })

        // This is the same toggle for the confirmation field, kept in its own flag so the two
        // fields show or hide independently.
        edtPasswordConfirm.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action === MotionEvent.ACTION_UP) {
                    if (event.rawX >= edtPasswordConfirm.right - edtPasswordConfirm.compoundDrawables[2].bounds.width()) {
                        if (isShowConfirmPass) {
                            isShowConfirmPass = false
                            changeIconPassword(edtPasswordConfirm, isShowConfirmPass)
                        } else {
                            isShowConfirmPass = true
                            changeIconPassword(edtPasswordConfirm, isShowConfirmPass)
                        }
                        return true
                    }
                }
                return false
            }
        })
        /** Password　貼り付け禁止 */
        edtPassword.customSelectionActionModeCallback = Utils.actionMode
        edtPasswordConfirm.customSelectionActionModeCallback = Utils.actionMode
        // Blocking long clicks and selection removes the other route to the copy and paste menu.
        edtPassword.setLongClickable(false)
        edtPassword.setTextIsSelectable(false)
        edtPasswordConfirm.setLongClickable(false)
        edtPasswordConfirm.setTextIsSelectable(false)

        // The email is capped at 100 characters and each password at 32, and the custom filters
        // run before the length cap.
        edtEmail.filters = arrayOf(EmailInputFilter(), InputFilter.LengthFilter(100))
        edtPassword.filters = arrayOf(PasswordInputFilter(), InputFilter.LengthFilter(32))
        edtPasswordConfirm.filters = arrayOf(PasswordInputFilter(), InputFilter.LengthFilter(32))

        edtEmail.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    val email = edtEmail.text.toString()
                    if (email.trim().isNotEmpty()) {
                        // Posted so that the caret moves to the end only after the current focus
                        // handling has finished; blank text leaves the selection alone.
                        edtEmail.post(Runnable { edtEmail.setSelection(edtEmail.text.length) })
                    }
                }
            }
        }
    }

    override fun onPostAuthCodeForMailSuccess() {
        // Passes on the snapshot values from the last edit, which handleRegister has just checked.
        navigationAggregator.startAuthenticationFragment(AuthenType.SIGN_UP, email, password)
    }

    override fun onSignUpSuccess(type: Int, data: LoginResponse) {
        // The presenter's sign-up success saves the session first, so the profile screen starts
        // logged in.
        userCtrl.saveLoginResponse(data)
        navigationAggregator.startRegisterProfileFragment()
    }

    private val keyboardListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // More than 300 px between the window height and this root's height is taken as an
            // open keyboard, and the social entry is hidden to free space.
            if (root.rootView.height - root.height > 300) {
                containerSocial.visibility = View.GONE
            } else {
                containerSocial.visibility = View.VISIBLE
            }
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        // Only onTextChanged acts; the other two callbacks are empty.
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            changeStateAuthenticationButton()
        }
    }

    private fun handleRegister() {
        // Format errors and a password mismatch show the same message, so for example valid input
        // with the confirmation differing by one character gets the same alert as a bad email.
        if (Utils.isValidEmail(email) && Utils.isValidPassword(password)) {
            if (password != confirmPassword) {
                AlertUtils.showAlert(mMainActivity, message = getString(R.string.msg_email_or_pass_invalid))
            } else {
                accountPresenter.doPostAuthCodeForEmail(email)
            }
        } else {
            AlertUtils.showAlert(mMainActivity, message = getString(R.string.msg_email_or_pass_invalid))
        }
    }

    private fun changeIconPassword(edtView: EditText, isVisible: Boolean) {
        if (isVisible) {
            edtView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_password_visible, 0);
            // A null transformation shows the password as plain text, and
            // PasswordTransformationMethod masks it again.
            edtView.transformationMethod = null;
        } else {
            edtView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_password_invisible, 0);
            edtView.transformationMethod = PasswordTransformationMethod();
        }
    }

    private fun changeStateAuthenticationButton() {
        email = edtEmail.text.toString()
        password = edtPassword.text.toString()
        confirmPassword = edtPasswordConfirm.text.toString()
        // For example, with a minimum length of 8 and the box ticked, a 7-character confirmation
        // keeps the button disabled even if the password is long enough.
        btnAuthentication.isEnabled =
            email.isNotEmpty() && password.isNotEmpty() && confirmPassword.isNotEmpty() && cbAgree.isChecked && confirmPassword.length >= Constant.PASSWORD_MIN_LENGTH && password.length >= Constant.PASSWORD_MIN_LENGTH
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Line SDK
        if (requestCode == REQUEST_CODE_LINE) {
            val result = LineLoginApi.getLoginResultFromIntent(data)
            when (result.responseCode) {
                // Success goes on to sign-up, a user cancel is only logged, and network errors get
                // their own alert, separate from other failures.
                LineApiResponseCode.SUCCESS -> {
                    processLogin(result)
                }
                LineApiResponseCode.CANCEL -> {
                    LogUtil.log("LINE Login Canceled by user.")
                }
                LineApiResponseCode.NETWORK_ERROR -> {
                    LogUtil.log("Login Line NETWORK ERROR!")
                    AlertUtils.showAlert(mMainActivity, message = getString(R.string.common_no_internet_net))
                }
                else -> {
                    LogUtil.log("Login Line FAILED!")
                    LogUtil.log(result.errorData.toString())
                    AlertUtils.showAlert(mMainActivity, message = getString(R.string.msg_line_authen_failure))
                }
            }
        }
    }

    override fun callLoginLine() {
        // The social path skips the button gating, so agreement to the terms is checked here
        // before leaving the screen.
        if (!cbAgree.isChecked) {
            AlertUtils.showAlert(mMainActivity, message = getString(R.string.msg_not_accept_term_of_service))
            return
        }

        val loginIntent = context?.let {
            // Asks for the profile scope only, with the aggressive bot prompt used for the
            // add-friend option.
            LineLoginApi.getLoginIntent(
                it,
                Constant.LINE_CHANNEL_ID,
                LineAuthenticationParams.Builder()
                    .scopes(listOf(Scope.PROFILE))
                    .botPrompt(LineAuthenticationParams.BotPrompt.aggressive)
                    .build()
            )
        }
        startActivityForResult(loginIntent, REQUEST_CODE_LINE)
    }

    override fun callLoginTwitter() {
        if (!cbAgree.isChecked) {
            AlertUtils.showAlert(mMainActivity, message = getString(R.string.msg_not_accept_term_of_service))
            return
        }
        val twitterLoginFragment = TwitterLoginFragment.newInstance(false)
        // A token follows the same path as onSignUpSuccess, saving the response and opening
        // profile registration, and on error the code is shown as the alert title.
        twitterLoginFragment._iTokenSNSCallback = (object : iTokenSNSCallback {
            override fun callbackToken(data: LoginResponse) {
                userCtrl.saveLoginResponse(data)
                navigationAggregator.startRegisterProfileFragment()
            }

            override fun callbackError(errorMessage: String, errorCode: String) {
                AlertUtils.showAlert(mMainActivity, message = errorMessage, title = errorCode)
            }
        })
        twitterLoginFragment.show(childFragmentManager, "twitter_login")
    }

    private fun processLogin(result: LineLoginResult) {
        // Without an access token nothing further happens and no alert is shown; the profile is
        // kept in lineProfile before the presenter call.
        val accessToken = result.lineCredential?.accessToken?.tokenString
        if (accessToken != null) {
            lineProfile = result.lineProfile
            // call api sign up for social
            accountPresenter.doSignUpWitOtherService(Constant.LoginService.LINE, accessToken)
        }
    }

    companion object {
        const val KEY_CLOSE_ACTION = "show_close_action"

        /**
         * Stores the close-button flag under KEY_CLOSE_ACTION, where init reads it.
         */
        fun newInstance(showCloseAction: Boolean) = RegisterFragment().apply {
            arguments = Bundle().apply {
                putBoolean(KEY_CLOSE_ACTION, showCloseAction)
            }
        }
    }
}
