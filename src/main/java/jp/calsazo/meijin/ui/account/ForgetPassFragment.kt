/*
 * Collects an email address for password recovery and enables the authentication button only while
 * the field holds a valid address. A click stores the entered text in email and asks the presenter
 * to post an auth code. When the presenter reports success, the fragment opens the authentication
 * screen in FORGET_PASS mode, passing that stored email.
 */
package jp.calsazo.meijin.ui.account

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.AuthenType
import jp.calsazo.meijin.presenter.AccountPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.utils.input.EmailInputFilter
import jp.calsazo.meijin.view.AccountView
import jp.calsazo.meijin.widget.EditTextBackEvent
import jp.calsazo.meijin.widget.EditTextImeBackListener
import kotlinx.android.synthetic.main.fragment_forget_pass.*

class ForgetPassFragment : BaseFragment(R.layout.fragment_forget_pass), AccountView {
    @Inject
    lateinit var faUtils: FaUtils

    @Inject
    lateinit var accountPresenter: AccountPresenter

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    private val component: FragmentComponent by bindComponent()

    // Set at click time, so onPostAuthCodeSuccess forwards the address that was submitted even if
    // the field changes afterwards.
    var email: String = ""
    override fun init(view: View) {
        // Injection must run first, because the lateinit fields used below throw if they are read
        // before assignment.
        component.inject(this)
        faUtils.pushScreen(R.string.UA0440)
        setupToolbar(getString(R.string.label_screen_forget_pass), false, false, false)
        edtEmail.addTextChangedListener(textWatcher)
        btnAuthentication.setOnClickListener {
            email = edtEmail.text.toString()
            accountPresenter.doPostAuthCode(email)
        }
        edtEmail.apply {
            // Assigning filters replaces any filters already on the field, and input is capped at
            // 100 characters.
            filters = arrayOf(
                    EmailInputFilter(),
                    InputFilter.LengthFilter(100)
            )
        }
        edtEmail.setOnEditTextImeBackListener(object : EditTextImeBackListener {
            override fun onImeBack(ctrl: EditTextBackEvent?, text: String?) {
                edtEmail.clearFocus()
            }
        })
        // Move the cursor to the end of existing input when the field gains focus
        edtEmail.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (edtEmail.text.toString().trim().isNotEmpty()) {
                    // Posting defers the cursor move until after the focus change has been
                    // handled; the move is skipped for blank or whitespace-only text.
                    edtEmail.post { edtEmail.setSelection(edtEmail.text.length) }
                }
            }
        }
    }

    override fun onPostAuthCodeSuccess() {
        navigationAggregator.startAuthenticationFragment(AuthenType.FORGET_PASS, email, null)
    }

    val textWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
        ) {
            // The button state changes only on text edits: empty or invalid text disables it, and
            // a valid address enables it.
            if (edtEmail.text.isNotEmpty() && Utils.isValidEmail(edtEmail.text.toString())) {
                btnAuthentication.isEnabled = true
            } else {
                btnAuthentication.isEnabled = false
            }
        }

        override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
        ) {
        }

        override fun afterTextChanged(s: Editable?) {}
    }
}
