/*
 * Final step of a password reset: it takes the email and authentication code passed in through its
 * arguments, checks the two password fields, and sends the new password to AccountPresenter. Touch
 * listeners show or hide each field's text when its right icon is tapped, and a shared text
 * watcher turns the submit button on or off as the user types. The presenter reports back through
 * the AccountView callback onChangePassSuccess, which shows a confirmation and then goes to login.
 * init must inject the component before any injected field is used.
 */
package jp.calsazo.meijin.ui.account

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.presenter.AccountPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.AlertUtils
import jp.calsazo.meijin.utils.Constant
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.utils.input.PasswordInputFilter
import jp.calsazo.meijin.view.AccountView

@Suppress("PrivatePropertyName", "DEPRECATION")
class ForgetChangePassFragment : BaseFragment(R.layout.fragment_change_pass), AccountView {

    @Inject
    lateinit var faUtils: FaUtils

    @Inject
    lateinit var accountPresenter: AccountPresenter

    /**
     * Whether the new password is shown in plain text
     */
    var isShowNewPass = false

    /**
     * Whether the confirmation password is shown in plain text
     */
    var isShowConfirmPass = false

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    private val component: FragmentComponent by bindComponent()

    companion object {

        const val KEY_EMAIL = "email_request"

        const val KEY_AUTHEN_CODE = "authen_code"

        // Puts both values into the fragment's arguments. init reads them back with !!, so a
        // fragment built without this factory throws a NullPointerException when init runs.
        fun newInstance(email: String, authenCode: String): ForgetChangePassFragment {
            val fragment = ForgetChangePassFragment()
            val bundle = Bundle()
            bundle.putString(KEY_EMAIL, email)
            bundle.putString(KEY_AUTHEN_CODE, authenCode)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun init(view: View) {
        // Injection has to come first, because faUtils, accountPresenter and navigationAggregator
        // are lateinit and throw UninitializedPropertyAccessException if read before this line.
        component.inject(this@ForgetChangePassFragment)
        faUtils.pushScreen(R.string.UA0445)
        setPasswordListener()

        val title = getString(R.string.label_screen_change_pass)
        setupToolbar(title)

        val email = arguments?.getString(KEY_EMAIL)!!
        val authenCode = arguments?.getString(KEY_AUTHEN_CODE)!!

        requireView().findViewById<TextView>(R.id.btnChangePass).setOnClickListener {
            val newPass = requireView().findViewById<EditText>(R.id.edtNewPass).text.toString()
            val confirmPass = requireView().findViewById<EditText>(R.id.edtNewPassConfirm).text.toString()

            // A mismatch and an invalid password show the same message. For example, "abc12345"
            // against "abc12346" fails the equality check, the alert appears, and no request is
            // sent.
            if (newPass != confirmPass || !Utils.isValidPassword(newPass)) {
                AlertUtils.showAlert(
                    activity, true,
                    getString(R.string.msg_password_enter_not_correct)
                )
                return@setOnClickListener
            }

            // Nothing on screen changes here. The result comes back later through the AccountView
            // callbacks, such as onChangePassSuccess.
            accountPresenter.doChangePass(email, newPass, authenCode)
        }

        // Setting the filters array replaces any filters the layout had. Both fields then accept
        // only what PasswordInputFilter allows, up to 32 characters.
        requireView().findViewById<EditText>(R.id.edtNewPass).filters = arrayOf(PasswordInputFilter(), InputFilter.LengthFilter(32))
        requireView().findViewById<EditText>(R.id.edtNewPassConfirm).filters = arrayOf(PasswordInputFilter(), InputFilter.LengthFilter(32))
    }

    /**
     * Toggles password visibility when the right drawable is tapped and disables copy/paste on both fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setPasswordListener() {
        requireView().findViewById<EditText>(R.id.edtNewPass).setOnTouchListener { _, event ->

            if (event.action == MotionEvent.ACTION_UP) {
                // index 2 is the right compound drawable
                if (event.rawX >= requireView().findViewById<EditText>(R.id.edtNewPass).right - requireView().findViewById<EditText>(R.id.edtNewPass).compoundDrawables[2].bounds.width()) {
                    // The flag holds the current state. Hiding puts PasswordTransformationMethod
                    // back, and a null transformation shows the text as plain characters, with the
                    // icon swapped to match.
                    if (isShowNewPass) {
                        isShowNewPass = false
                        requireView().findViewById<EditText>(R.id.edtNewPass).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_password_invisible, 0)
                        requireView().findViewById<EditText>(R.id.edtNewPass).transformationMethod = PasswordTransformationMethod()
                    } else {
                        isShowNewPass = true
                        requireView().findViewById<EditText>(R.id.edtNewPass).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_password_visible, 0)
                        requireView().findViewById<EditText>(R.id.edtNewPass).transformationMethod = null
                    }
                    // Returning true consumes the icon tap, so the EditText does not also treat it
                    // as an ordinary touch. Any other event returns false and gets normal focus
                    // and cursor handling.
                    return@setOnTouchListener true
                }
            }
            false
        }

        // Same hit test and toggle as the new-password field, tracked by its own flag so the two
        // fields switch independently.
        requireView().findViewById<EditText>(R.id.edtNewPassConfirm).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (event.rawX >= requireView().findViewById<EditText>(R.id.edtNewPassConfirm).right - requireView().findViewById<EditText>(R.id.edtNewPassConfirm)
                        .compoundDrawables[2].bounds.width()
                ) {
                    if (isShowConfirmPass) {
                        isShowConfirmPass = false
                        requireView().findViewById<EditText>(R.id.edtNewPassConfirm).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_password_invisible, 0)
                        requireView().findViewById<EditText>(R.id.edtNewPassConfirm).transformationMethod = PasswordTransformationMethod()
                    } else {
                        isShowConfirmPass = true
                        requireView().findViewById<EditText>(R.id.edtNewPassConfirm).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_password_visible, 0)
                        requireView().findViewById<EditText>(R.id.edtNewPassConfirm).transformationMethod = null
                    }
                    return@setOnTouchListener true
                }
            }
            false
        }

        // One watcher serves both fields, so an edit in either one re-checks the button state.
        requireView().findViewById<EditText>(R.id.edtNewPass).addTextChangedListener(textWatcher)
        requireView().findViewById<EditText>(R.id.edtNewPassConfirm).addTextChangedListener(textWatcher)
        requireView().findViewById<EditText>(R.id.edtNewPass).customSelectionActionModeCallback = Utils.actionMode
        requireView().findViewById<EditText>(R.id.edtNewPassConfirm).customSelectionActionModeCallback = Utils.actionMode

        requireView().findViewById<EditText>(R.id.edtNewPass).isLongClickable = false
        requireView().findViewById<EditText>(R.id.edtNewPass).setTextIsSelectable(false)
        requireView().findViewById<EditText>(R.id.edtNewPassConfirm).isLongClickable = false
        requireView().findViewById<EditText>(R.id.edtNewPassConfirm).setTextIsSelectable(false)
    }

    /**
     * Created when the fragment is constructed, so it already exists when init calls
     * setPasswordListener to attach it.
     */
    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Reads both fields from the view instead of using s, because the button state depends
            // on the pair, not only on the field that changed.
            val newPass = requireView().findViewById<EditText>(R.id.edtNewPass).text.toString()
            val confirmPass = requireView().findViewById<EditText>(R.id.edtNewPassConfirm).text.toString()
            // The button is switched off first and turned on only if both fields are non-empty and
            // the new password reaches Constant.PASSWORD_MIN_LENGTH. A new password one character
            // short keeps it off. Whether the two fields match is checked only in the click
            // handler.
            requireView().findViewById<TextView>(R.id.btnChangePass).isEnabled = false

            if (newPass.isNotEmpty() && confirmPass.isNotEmpty()) {
                if (newPass.length >= Constant.PASSWORD_MIN_LENGTH)
                    requireView().findViewById<TextView>(R.id.btnChangePass).isEnabled = true
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Only the OK action has a listener. It resets the main activity's back stack first and then
     * starts the login fragment.
     */
    override fun onChangePassSuccess(data: BaseResponse) {
        AlertUtils.showConfirmAlert(
            mMainActivity,
            getString(R.string.msg_change_password_done), getString(R.string.label_action_ok),
            "", false,
            DialogInterface.OnClickListener { _, _ ->
                mMainActivity.resetBackStack()
                navigationAggregator.startLoginFragment()
            }
        )
    }
}
