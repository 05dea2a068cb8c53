/*
 * Collects an email address on a reward screen and asks AccountPresenter to send an auth code to
 * it, then moves on to the authentication screen. The terms checkbox and the email text watcher
 * both call checkStatusButton, so the confirm button is enabled only while the box is ticked and
 * the trimmed email is not empty. onConfirm validates the address and calls the presenter, which
 * answers through the AccountView callbacks onPostAuthCodeForMailSuccess or mailExisted; both
 * navigate with the email still in the field. Injection runs in onCreateView before the base class
 * is called.
 */
package jp.calsazo.meijin.ui.reward

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.AuthenType
import jp.calsazo.meijin.presenter.AccountPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.AlertUtils
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.utils.input.EmailInputFilter
import jp.calsazo.meijin.view.AccountView
import jp.calsazo.meijin.widget.CustomEditText
import jp.calsazo.meijin.widget.CustomEditTextListener

class RegisterEmailFragment : BaseFragment(R.layout.fragment_register_email_in_reward), AccountView {
    private val component by bindComponent<FragmentComponent>()

    @Inject
    lateinit var accountPresenter: AccountPresenter

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    @Inject
    lateinit var faUtils: FaUtils
    /**
     * Product id read from the arguments in onConfirm; stays 0 until a valid email is confirmed
     * with arguments present.
     */
    private var mProdId : Long = 0
    override fun init(view: View) {
        faUtils.pushScreen(R.string.UA0927)
        setupToolbar(getString(R.string.title_email_address_registration), true)
        requireView().findViewById<View>(R.id.toolbar)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black))
        spannableText()
        // Each tick or untick re-checks the confirm button against the current email text.
        requireView().findViewById<CheckBox>(R.id.cb_accept_terms).setOnCheckedChangeListener { _,isChecked -> checkStatusButton(isChecked)}
        setupEmail()
        requireView().findViewById<TextView>(R.id.btn_confirm_auth_code).setOnClickListener { onConfirm(it) }
        // Tapping the empty content area dismisses the soft keyboard.
        requireView().findViewById<LinearLayout>(R.id.content).setOnClickListener { Utils.hideKeyboard(requireActivity()) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must come before super.onCreateView so the lateinit fields are set before anything reads
        // them.
        component.inject(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Both flags are true only when the box is ticked and the trimmed email has at least one
     * character. For example, "  " with the box ticked trims to "" and disables the button. In the
     * first branch isChecked is always true, so both flags become true.
     */
    private fun checkStatusButton(isChecked: Boolean) {
        val email = requireView().findViewById<CustomEditText>(R.id.ed_email).text.toString().trim()

        if (isChecked && email.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.btn_confirm_auth_code).apply {
                this.isEnabled = isChecked
                this.isSelected = isChecked
            }
        } else {
            requireView().findViewById<TextView>(R.id.btn_confirm_auth_code).apply {
                this.isEnabled = false
                this.isSelected = false
            }
        }
    }
    private fun spannableText() {
        val contentA = SpannableString("利用規約と")
        // Indices 0 to 4, end exclusive, style the first four of the five characters and leave the
        // last one plain; the colour span below covers the same range.
        contentA.setSpan(UnderlineSpan(), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        contentA.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.picton_blue)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tv_terms).text = contentA

        val contentB = SpannableString("プライバシーポリシー")
        // Indices 0 to 10 cover the whole ten-character string; this text gets an underline but no
        // colour span.
        contentB.setSpan(UnderlineSpan(), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tv_policy).text = contentB

        requireView().findViewById<TextView>(R.id.tv_terms).setOnClickListener {
            navigationAggregator.startTermServiceFragment()
        }

        requireView().findViewById<TextView>(R.id.tv_policy).setOnClickListener {
            navigationAggregator.startPolicyFragment()
        }
    }

    private fun setupEmail() {
        // Each edit goes through EmailInputFilter, then through a cap of 100 characters.
        requireView().findViewById<CustomEditText>(R.id.ed_email).filters = arrayOf(EmailInputFilter(), InputFilter.LengthFilter(100))

        requireView().findViewById<CustomEditText>(R.id.ed_email)
            .setOnEditTextImeBackListener(object : CustomEditTextListener {
                // When the keyboard is being hidden, focus and the caret are dropped. Otherwise
                // the field takes focus again with the caret at the end of the text.
                override fun onImeBack(ctrl: String?, isHideKeyboard: Boolean) {
                    if (isHideKeyboard) {
                        requireView().findViewById<CustomEditText>(R.id.ed_email).clearFocus()
                        requireView().findViewById<CustomEditText>(R.id.ed_email).isCursorVisible = false
                    } else {
                        requireView().findViewById<CustomEditText>(R.id.ed_email).requestFocus()
                        requireView().findViewById<CustomEditText>(R.id.ed_email).setSelection(requireView().findViewById<CustomEditText>(R.id.ed_email).text.length)
                        requireView().findViewById<CustomEditText>(R.id.ed_email).isCursorVisible = true
                    }
                }
            })
        requireView().findViewById<CustomEditText>(R.id.ed_email)
            .setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    val email = requireView().findViewById<CustomEditText>(R.id.ed_email).text.toString()
                    // Posted so the caret move runs after the current focus change has been
                    // handled; an empty or blank field is left alone.
                    if (email.trim().isNotEmpty()) requireView().findViewById<CustomEditText>(R.id.ed_email).post {
                        requireView().findViewById<CustomEditText>(R.id.ed_email).setSelection(requireView().findViewById<CustomEditText>(R.id.ed_email).text.length)
                    }
                }
            }
        requireView().findViewById<CustomEditText>(R.id.ed_email).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on every edit, so the button follows the text using the checkbox's current
            // state.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkStatusButton(requireView().findViewById<CheckBox>(R.id.cb_accept_terms).isChecked)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun onConfirm(view: View) {
        // isClickable acts as a one-shot guard: taps that arrive while it is false do nothing.
        if(view.isClickable){
            view.isClickable = false
            val email = requireView().findViewById<CustomEditText>(R.id.ed_email).text.toString().trim()

            if (Utils.isValidEmail(email)) {
                // If the fragment has no arguments, no request is sent and no alert is shown. A
                // missing KEY_PROD_ID yields 0 from getLong.
                arguments?.let {
                    mProdId = it.getLong(KEY_PROD_ID)
                    accountPresenter.doPostAuthCodeForEmail(email)
                }
            } else {
                AlertUtils.showAlert(mMainActivity, false, getString(R.string.msg_email_invalid))
            }
            // Re-enable the button after a short delay to block repeated taps
            Handler().postDelayed({view.isClickable = true},600)
        }
    }

    /**
     * Calls the AccountView default implementation first. The isAdded check stops requireView from
     * throwing if the reply comes after the fragment has been removed.
     */
    override fun onPostAuthCodeForMailSuccess() {
        super<AccountView>.onPostAuthCodeForMailSuccess()
        if(!isAdded) return
        val email = requireView().findViewById<CustomEditText>(R.id.ed_email).text.toString().trim()
        navigationAggregator.startAuthenticationFragment(
            AuthenType.REGIST_NEW_EMAIL, email,"")
    }

    /**
     * An address that is already registered takes the same route as a successful send: the
     * authentication screen with the current email.
     */
    override fun mailExisted() {
        if(!isAdded) return
        val email = requireView().findViewById<CustomEditText>(R.id.ed_email).text.toString().trim()
        navigationAggregator.startAuthenticationFragment(
            AuthenType.REGIST_NEW_EMAIL, email,"")
    }

    companion object {
        private const val KEY_PROD_ID = "product_id"
        /**
         * Stores prodId in the arguments under KEY_PROD_ID; onConfirm reads it back into mProdId.
         */
        fun newInstance(prodId: Long) = RegisterEmailFragment().apply {
            val bundle = Bundle()
            bundle.putLong(KEY_PROD_ID, prodId)
            arguments = bundle
        }
    }

}
