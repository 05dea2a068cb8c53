/*
 * Lets the user request a change of email address. It shows the current address from userCtrl and
 * keeps trimmed copies of the new and confirmation fields, updated by one shared TextWatcher. That
 * watcher enables the confirm button only when both copies are non-empty. A click requires the
 * copies to match and newEmail to pass Utils.isValidEmail before accountPresenter is asked to send
 * an auth code; otherwise an alert is shown. When the presenter reports success through
 * onPostAuthCodeForMailSuccess, the stored newEmail is handed to the authentication screen.
 */
package jp.calsazo.meijin.ui.change_email

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.AuthenType
import jp.calsazo.meijin.models.LoginResponse
import jp.calsazo.meijin.models.response.ApayHistoryResponse
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.ListApayHistoryResponse
import jp.calsazo.meijin.models.response.ListFollowResponse
import jp.calsazo.meijin.models.response.ListFollowerResponse
import jp.calsazo.meijin.models.response.ListVideoResponse
import jp.calsazo.meijin.models.response.MyProfileResponse
import jp.calsazo.meijin.models.response.PasswordResponse
import jp.calsazo.meijin.presenter.AccountPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.AlertUtils
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.utils.input.EmailInputFilter
import jp.calsazo.meijin.view.AccountView

class ChangeEmailFragment : BaseFragment(R.layout.fragment_change_email),
        AccountView {

    @Inject
    lateinit var userCtrl : UserCtrl

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    @Inject
    lateinit var accountPresenter: AccountPresenter

    private val component: FragmentComponent by bindComponent()

    /**
     * Written only by textWatcher, so these hold the last trimmed field contents; the click
     * handler and onPostAuthCodeForMailSuccess read them instead of the views.
     */
    private var newEmail = ""
    private var confirmEmail = ""

    val textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            newEmail = requireView().findViewById<EditText>(R.id.editText_Email).text.toString().trim()
            confirmEmail = requireView().findViewById<EditText>(R.id.editText_ConfirmEmail).text.toString().trim()

            requireView().findViewById<TextView>(R.id.textView_Confirm).isEnabled =
                newEmail.isNotEmpty() && confirmEmail.isNotEmpty()
        }
    }

    override fun init(view: View) {
        // Must come first, because the injected lateinit fields read below throw until they are
        // set.
        component.inject(this)

        setupToolbar("メールアドレス変更")

        val myEmail = userCtrl.user.mail_address
        requireView().findViewById<TextView>(R.id.textView_MyEmail).text = myEmail
        requireView().findViewById<EditText>(R.id.editText_Email).addTextChangedListener(textWatcher)
        requireView().findViewById<EditText>(R.id.editText_ConfirmEmail).addTextChangedListener(textWatcher)

        requireView().findViewById<TextView>(R.id.textView_Confirm).setOnClickListener {
            if (newEmail == confirmEmail && Utils.isValidEmail(newEmail)) {
                accountPresenter.doPostAuthCodeForEmail(newEmail)
            } else {
                AlertUtils.showAlert(activity, true, getString(R.string.msg_email_invalid))
            }
        }
        // One LengthFilter instance is shared by both fields. Assigning filters replaces any
        // filters already on the field, so EmailInputFilter and the 100-character cap are the only
        // ones left.
        val inputFilter = InputFilter.LengthFilter(100)
        requireView().findViewById<EditText>(R.id.editText_Email).filters = arrayOf(EmailInputFilter(), inputFilter)
        // On gaining focus with non-blank text, the cursor moves to the end. post defers
        // setSelection until the current focus handling has finished.
        requireView().findViewById<EditText>(R.id.editText_Email).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    val text = requireView().findViewById<EditText>(R.id.editText_Email).text.toString()
                    if (text.trim().isNotEmpty()) {
                        requireView().findViewById<EditText>(R.id.editText_Email).post {
                            requireView().findViewById<EditText>(R.id.editText_Email)
                                .setSelection(requireView().findViewById<EditText>(R.id.editText_Email).text.length)
                        }
                    }
                }
            }

        requireView().findViewById<EditText>(R.id.editText_ConfirmEmail).filters = arrayOf(EmailInputFilter(), inputFilter)
        // Same focus and filter setup as the new-address field, applied to the confirmation field.
        requireView().findViewById<EditText>(R.id.editText_ConfirmEmail).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    val text = requireView().findViewById<EditText>(R.id.editText_ConfirmEmail).text.toString()
                    if (text.trim().isNotEmpty()) {
                        requireView().findViewById<EditText>(R.id.editText_ConfirmEmail).post {
                            requireView().findViewById<EditText>(R.id.editText_ConfirmEmail)
                                .setSelection(requireView().findViewById<EditText>(R.id.editText_ConfirmEmail).text.length)
                        }
                    }
                }
            }
    }

    override fun onPostAuthCodeForMailSuccess() {
        // The base handling runs first, then navigation passes the cached newEmail with
        // UPDATE_EMAIL.
        super.onPostAuthCodeForMailSuccess()
        navigationAggregator.startAuthenticationFragment(AuthenType.UPDATE_EMAIL, newEmail, "")
    }

}
