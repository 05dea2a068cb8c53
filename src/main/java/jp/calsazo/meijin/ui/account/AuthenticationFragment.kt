/*
 * A screen where the user types a six-character code sent to an email address. The code is used
 * for sign-up, password reset, or registering or changing an email. `newInstance` packs the email,
 * an optional password and the flow type into the arguments, and `init` reads them back. The
 * button sends the code to the matching presenter call. The presenter's result returns through the
 * `AccountView` callbacks below, which save user data and navigate according to `authenType`.
 * `component.inject` must run before any injected field is touched.
 */
package jp.calsazo.meijin.ui.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.AuthenType
import jp.calsazo.meijin.models.LoginResponse
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.presenter.AccountPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.DialogUtil
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.AccountView
import kotlinx.android.synthetic.main.fragment_athentication_code.*

class AuthenticationFragment : BaseFragment(R.layout.fragment_athentication_code), AccountView {

    // Overwritten in `init` from the arguments. It picks the toolbar style, the presenter call and
    // which success callback acts.
    var authenType: AuthenType = AuthenType.SIGN_UP
    var email: String = ""
    // Kept in step with the input field by `textWatcher`. In the password-reset flow, this is the
    // code handed to the change-password screen.
    var authenCode: String = ""

    @Inject
    lateinit var accountPresenter: AccountPresenter

    @Inject
    lateinit var faUtils: FaUtils

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    @Inject
    lateinit var userCtrl: UserCtrl

    private val component: FragmentComponent by bindComponent()

    companion object {
        const val ARG_EXTRA_EMAIL = "EXTRA_EMAIL"
        const val ARG_EXTRA_PASS = "EXTRA_PASSWORD"
        const val ARG_AUTHEN_TYPE = "ARG_AUTHEN_TYPE"

        fun newInstance(authenType: AuthenType, email: String, pass: String?): AuthenticationFragment {
            val frm = AuthenticationFragment()
            val args = Bundle()
            args.putString(ARG_EXTRA_EMAIL, email)
            // The password may be null. Only the sign-up branch dereferences it with `!!`, so
            // sign-up callers must pass a non-null password or the click throws.
            args.putString(ARG_EXTRA_PASS, pass)
            args.putSerializable(ARG_AUTHEN_TYPE, authenType)
            frm.arguments = args
            return frm
        }
    }

    override fun init(view: View) {
        component.inject(this)

        faUtils.pushScreen(R.string.UA0420)

        // Throws if the fragment was not built through `newInstance`, because there would be no
        // arguments or no type to cast.
        authenType = arguments?.getSerializable(ARG_AUTHEN_TYPE) as AuthenType
        email = arguments?.getString(ARG_EXTRA_EMAIL)!!
        val password = arguments?.getString(ARG_EXTRA_PASS)
        // Only the sign-up flow asks for a back arrow.
        if (authenType == AuthenType.SIGN_UP) {
            setupToolbar(getString(R.string.label_sreen_authencation_code), allowBack = true)
        } else {
            setupToolbar(getString(R.string.label_sreen_authencation_code))
        }

        edtAuthenticationCode.addTextChangedListener(textWatcher)

        btnAuthentication.setOnClickListener {
            // Reads the field directly at click time rather than using `authenCode`, though the
            // two hold the same text.
            val vCode = edtAuthenticationCode.text.toString()
            when (authenType) {
                AuthenType.SIGN_UP -> {
                    accountPresenter.doSignUpWithMail(email, password!!, vCode)
                }

                AuthenType.FORGET_PASS -> {
                    accountPresenter.doVerifyAuthCode(email, vCode)
                }

                // Both email flows make the same presenter call. They differ only in how
                // `onEditMyEmailSuccess` finishes.
                AuthenType.REGIST_NEW_EMAIL -> {
                    if (arguments != null) {
                        accountPresenter.doEditMyEmail(email, vCode)
                    }

                }
                AuthenType.UPDATE_EMAIL -> {
                    if (arguments != null) {
                        accountPresenter.doEditMyEmail(email, vCode)
                    }
                }
            }
        }
    }

    val textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Copies the field's text rather than `s`. For example, five characters keep the
            // button disabled, and the sixth enables it.
            authenCode = edtAuthenticationCode.text.toString()
            // The button is only enabled once a six-character code has been entered
            btnAuthentication.isEnabled = authenCode.length == 6
        }
    }

    override fun onSignUpSuccess(type: Int, data: LoginResponse) {
        // The login response is saved for any flow, but only sign-up moves on to profile
        // registration.
        userCtrl.saveLoginResponse(data)
        if (authenType == AuthenType.SIGN_UP) {
            navigationAggregator.startRegisterProfileFragment()
        }
    }

    override fun onVerifySuccess(data: BaseResponse) {
        when (authenType) {
            AuthenType.FORGET_PASS -> {
                // Passes the last typed code, so the reset screen receives the code that was just
                // verified.
                navigationAggregator.startForgetChangePassFragment(email, authenCode)
            }

            AuthenType.REGIST_NEW_EMAIL -> {
                val user = userCtrl.user
                // Stores the new address on the user held by `userCtrl` and persists it before
                // leaving the screen.
                user.mail_address = email
                userCtrl.saveUser(user)
                // Hides the keyboard before popping the back stack so it does not stay open over
                // the previous screen.
                Utils.hideKeyboard(mMainActivity)
                mMainActivity.clearBackStack(2)
            }
            else -> return
        }
    }

    override fun onEditMyEmailSuccess(data: BaseResponse) {
        // Runs the `AccountView` default first. The branches below then handle the flows that end
        // here.
        super.onEditMyEmailSuccess(data)
        if (authenType == AuthenType.UPDATE_EMAIL) {
            val user = userCtrl.user
            user.mail_address = email
            userCtrl.saveUser(user)
            Utils.hideKeyboard(mMainActivity)
            // When changing an email, the user must confirm a success dialog before the back stack
            // is cleared. Registering a new email clears it at once.
            DialogUtil.customConfirmDialog(mMainActivity, R.string.label_action_confirm,
                getString(R.string.msg_change_email_successfully), false,
                object : IDialogListener {
                    override fun onDone() {
                        super.onDone()
                        mMainActivity.clearBackStack(2)
                    }
                }, false
            )
        } else if (authenType == AuthenType.REGIST_NEW_EMAIL) {
            val user = userCtrl.user
            user.mail_address = email
            userCtrl.saveUser(user)
            Utils.hideKeyboard(mMainActivity)
            mMainActivity.clearBackStack(2)
        }
    }
}
