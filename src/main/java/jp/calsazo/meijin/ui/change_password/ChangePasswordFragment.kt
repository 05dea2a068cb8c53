/*
 * A password-change screen with three masked fields: current, new and confirmation. Each field
 * gets a TextWatcher that recomputes whether the confirm button is enabled, a touch listener on
 * its right-hand icon that toggles the text between masked and plain, and input filters. Each
 * field's View tag holds its own visibility flag. On confirm, the click is ignored for 500 ms, the
 * new and confirmation texts are compared, and only matching input reaches the injected presenter.
 * onChangePassSuccess, the AccountView callback, stores any returned access token and closes the
 * screen after the user dismisses a dialog.
 */
package jp.calsazo.meijin.ui.change_password

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.models.LoginResponse
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.presenter.AccountPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.Constant
import jp.calsazo.meijin.utils.DialogUtil
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.utils.input.PasswordInputFilter
import jp.calsazo.meijin.view.AccountView

/**
 * Implements AccountView so the presenter has a view to report results to. Every widget is fetched
 * through requireView(), which throws IllegalStateException when no view exists, so these lookups
 * only work while the fragment's view is alive.
 */
class ChangePasswordFragment : BaseFragment(R.layout.fragment_change_password), AccountView {

    /**
     * Filled by component.inject in init; being lateinit, reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var accountPresenter: AccountPresenter

    /**
     * Used only after a successful change, to persist the access token carried by the response.
     */
    @Inject
    lateinit var userCtrl: UserCtrl

    /**
     * Supplied by the bindComponent delegate; its only use here is the inject call at the start of
     * init.
     */
    private val component: FragmentComponent by bindComponent()

    /**
     * Injection runs first because the confirm click listener set up below calls accountPresenter;
     * every listener here is attached once per call.
     */
    override fun init(view: View) {
        component.inject(this)
        setupToolbar("パスワード変更")
        requireView().findViewById<EditText>(R.id.editText_OldPassword).addTextChangedListener(object :
            TextWatcher {
            // The three watchers are identical: whichever field changes, all three lengths are
            // re-read, so the button state never depends on which field was edited last.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // afterTextChanged runs once the Editable holds the new content, so length() inside
            // checkEnableSubmitButton already includes this edit.
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<TextView>(R.id.textView_Confirm).isEnabled =
                    checkEnableSubmitButton()
            }

        })

        // Same watcher as the current-password field, so typing in the new password can also
        // enable or disable the button.
        requireView().findViewById<EditText>(R.id.editText_NewPassword).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<TextView>(R.id.textView_Confirm).isEnabled =
                    checkEnableSubmitButton()
            }
        })

        // Same watcher again; the button only checks lengths here, and whether the two new entries
        // match is checked on click.
        requireView().findViewById<EditText>(R.id.editText_ConfirmPassword).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<TextView>(R.id.textView_Confirm).isEnabled =
                    checkEnableSubmitButton()
            }
        })

        // The tag starts as false, meaning masked; the touch listener compares it with == true, so
        // a missing tag would also count as masked.
        requireView().findViewById<EditText>(R.id.editText_OldPassword).tag = false
        // Only ACTION_UP on the right compound drawable toggles visibility; every other touch
        // returns false so the EditText keeps its normal focus and cursor handling.
        requireView().findViewById<EditText>(R.id.editText_OldPassword)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        // compoundDrawables is ordered left, top, right, bottom, so index 2 is the
                        // right-hand icon.
                        val drawableRight = 2
                        if (requireView().findViewById<EditText>(R.id.editText_OldPassword).compoundDrawables[drawableRight] != null) {
                            // A tap counts when rawX is at least right minus the icon width minus
                            // a 20 px margin; with right = 1000 and a 48 px icon, taps at x >= 932
                            // toggle.
                            if (event.rawX >= requireView().findViewById<EditText>(R.id.editText_OldPassword).right - requireView().findViewById<EditText>(
                                    R.id.editText_OldPassword
                                ).compoundDrawables[drawableRight].bounds.width() - 20
                            ) {
                                // Tag true means the text is currently plain, so this branch masks
                                // it again.
                                if (v.tag == true) {
                                    // The selection is saved before the transformation is
                                    // replaced, because setting transformationMethod can move the
                                    // cursor; setSelection then restores it.
                                    val start =
                                        requireView().findViewById<EditText>(R.id.editText_OldPassword).selectionStart
                                    val end =
                                        requireView().findViewById<EditText>(R.id.editText_OldPassword).selectionEnd
                                    requireView().findViewById<EditText>(R.id.editText_OldPassword).transformationMethod =
                                        PasswordTransformationMethod()
                                    requireView().findViewById<EditText>(R.id.editText_OldPassword)
                                        .setSelection(start, end)
                                    v.tag = false
                                    // The icon is swapped so it always matches the flag just
                                    // stored in the tag.
                                    requireView().findViewById<EditText>(R.id.editText_OldPassword)
                                        .setCompoundDrawablesWithIntrinsicBounds(
                                            0,
                                            0,
                                            R.drawable.icon_password_invisible,
                                            0
                                        )

                                } else {
                                    // Tag false or unset: clearing the transformation shows the
                                    // password as plain text.
                                    val start =
                                        requireView().findViewById<EditText>(R.id.editText_OldPassword).selectionStart
                                    val end =
                                        requireView().findViewById<EditText>(R.id.editText_OldPassword).selectionEnd
                                    requireView().findViewById<EditText>(R.id.editText_OldPassword).transformationMethod =
                                        null
                                    requireView().findViewById<EditText>(R.id.editText_OldPassword)
                                        .setSelection(start, end)
                                    v.tag = true
                                    requireView().findViewById<EditText>(R.id.editText_OldPassword)
                                        .setCompoundDrawablesWithIntrinsicBounds(
                                            0,
                                            0,
                                            R.drawable.icon_password_visible,
                                            0
                                        )
                                }
                                // Returning true consumes the ACTION_UP, so the EditText does not
                                // also treat the icon tap as a cursor placement.
                                return true
                            } else {
                                return false
                            }
                        }
                    }
                    // Reached for non-UP actions or when no right icon is set; returning false
                    // lets the EditText handle the event.
                    return false
                }

            })

        // The new-password field keeps its own visibility flag in its own tag, independent of the
        // other two fields.
        requireView().findViewById<EditText>(R.id.editText_NewPassword).tag = false
        requireView().findViewById<EditText>(R.id.editText_NewPassword)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        val drawableRight = 2
                        if (requireView().findViewById<EditText>(R.id.editText_NewPassword).compoundDrawables[drawableRight] != null) {
                            // Same right-edge hit test as above, measured against this field's own
                            // bounds and icon.
                            if (event.rawX >= requireView().findViewById<EditText>(R.id.editText_NewPassword).right - requireView().findViewById<EditText>(
                                    R.id.editText_NewPassword
                                ).compoundDrawables[drawableRight].bounds.width() - 20
                            ) {
                                if (v.tag == true) {
                                    val start =
                                        requireView().findViewById<EditText>(R.id.editText_NewPassword).selectionStart
                                    val end =
                                        requireView().findViewById<EditText>(R.id.editText_NewPassword).selectionEnd
                                    requireView().findViewById<EditText>(R.id.editText_NewPassword).transformationMethod =
                                        PasswordTransformationMethod()
                                    requireView().findViewById<EditText>(R.id.editText_NewPassword)
                                        .setSelection(start, end)
                                    v.tag = false
                                    requireView().findViewById<EditText>(R.id.editText_NewPassword)
                                        .setCompoundDrawablesWithIntrinsicBounds(
                                            0,
                                            0,
                                            R.drawable.icon_password_invisible,
                                            0
                                        )

                                } else {
                                    val start =
                                        requireView().findViewById<EditText>(R.id.editText_NewPassword).selectionStart
                                    val end =
                                        requireView().findViewById<EditText>(R.id.editText_NewPassword).selectionEnd
                                    requireView().findViewById<EditText>(R.id.editText_NewPassword).transformationMethod =
                                        null
                                    requireView().findViewById<EditText>(R.id.editText_NewPassword)
                                        .setSelection(start, end)
                                    v.tag = true
                                    requireView().findViewById<EditText>(R.id.editText_NewPassword)
                                        .setCompoundDrawablesWithIntrinsicBounds(
                                            0,
                                            0,
                                            R.drawable.icon_password_visible,
                                            0
                                        )
                                }
                                return true
                            } else {
                                return false
                            }
                        }
                    }
                    return false
                }

            })

        // The confirmation field gets the same masked starting state and toggle behaviour.
        requireView().findViewById<EditText>(R.id.editText_ConfirmPassword).tag = false
        requireView().findViewById<EditText>(R.id.editText_ConfirmPassword)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        val drawableRight = 2
                        if (requireView().findViewById<EditText>(R.id.editText_ConfirmPassword).compoundDrawables[drawableRight] != null) {
                            // Same right-edge hit test, measured against the confirmation field.
                            if (event.rawX >= requireView().findViewById<EditText>(R.id.editText_ConfirmPassword).right - requireView().findViewById<EditText>(
                                    R.id.editText_ConfirmPassword
                                ).compoundDrawables[drawableRight].bounds.width() - 20
                            ) {
                                if (v.tag == true) {
                                    val start =
                                        requireView().findViewById<EditText>(R.id.editText_ConfirmPassword).selectionStart
                                    val end =
                                        requireView().findViewById<EditText>(R.id.editText_ConfirmPassword).selectionEnd
                                    requireView().findViewById<EditText>(R.id.editText_ConfirmPassword).transformationMethod =
                                        PasswordTransformationMethod()
                                    requireView().findViewById<EditText>(R.id.editText_ConfirmPassword)
                                        .setSelection(start, end)
                                    v.tag = false
                                    requireView().findViewById<EditText>(R.id.editText_ConfirmPassword)
                                        .setCompoundDrawablesWithIntrinsicBounds(
                                            0,
                                            0,
                                            R.drawable.icon_password_invisible,
                                            0
                                        )

                                } else {
                                    val start =
                                        requireView().findViewById<EditText>(R.id.editText_ConfirmPassword).selectionStart
                                    val end =
                                        requireView().findViewById<EditText>(R.id.editText_ConfirmPassword).selectionEnd
                                    requireView().findViewById<EditText>(R.id.editText_ConfirmPassword).transformationMethod =
                                        null
                                    requireView().findViewById<EditText>(R.id.editText_ConfirmPassword)
                                        .setSelection(start, end)
                                    v.tag = true
                                    requireView().findViewById<EditText>(R.id.editText_ConfirmPassword)
                                        .setCompoundDrawablesWithIntrinsicBounds(
                                            0,
                                            0,
                                            R.drawable.icon_password_visible,
                                            0
                                        )
                                }
                                return true
                            } else {
                                return false
                            }
                        }
                    }
                    return false
                }

            })

        // Assigning filters replaces any filters already on the field; input passes
        // PasswordInputFilter, then LengthFilter(32) caps it at 32 characters.
        requireView().findViewById<EditText>(
            R.id.editText_OldPassword
        ).filters = arrayOf(PasswordInputFilter(), InputFilter.LengthFilter(32))
        // Same two filters and 32-character cap for the new password.
        requireView().findViewById<EditText>(
            R.id.editText_NewPassword
        ).filters = arrayOf(PasswordInputFilter(), InputFilter.LengthFilter(32))
        // Same two filters and 32-character cap for the confirmation field.
        requireView().findViewById<EditText>(
            R.id.editText_ConfirmPassword
        ).filters = arrayOf(PasswordInputFilter(), InputFilter.LengthFilter(32))

        requireView().findViewById<TextView>(R.id.textView_Confirm).setOnClickListener {
            // クリックから500ms間は操作を受け付けないように
            it.isClickable = false
            // Clickability is restored by a message posted on the view itself, 500 ms after the
            // click.
            it.postDelayed({ it.isClickable = true }, 500L)
            // Exact, case-sensitive string comparison of the two new entries, done locally before
            // any request.
            if (requireView().findViewById<EditText>(R.id.editText_NewPassword).text.toString() != requireView().findViewById<EditText>(
                    R.id.editText_ConfirmPassword
                ).text.toString()
            ) {
                DialogUtil.errorDialog(
                    requireContext(),
                    getString(R.string.msg_password_enter_not_correct)
                )
                // Leaves the listener so a mismatch never reaches the presenter.
                return@setOnClickListener
            }

            // Only the current and new passwords are passed; the confirmation text served only the
            // local check above.
            accountPresenter.doUpdatePassword(
                requireView().findViewById<EditText>(R.id.editText_OldPassword).text.toString(),
                requireView().findViewById<EditText>(R.id.editText_NewPassword).text.toString()
            )
        }

    }

    /**
     * The parent implementation runs first, then the token is saved and the success dialog is
     * shown.
     */
    override fun onChangePassSuccess(data: BaseResponse) {
        super.onChangePassSuccess(data)
        (data as? LoginResponse)?.token?.access_token?.let {
            userCtrl.saveAccessToken(
                it
            )
        }
        // This dialog is built on mMainActivity rather than requireContext(); its listener decides
        // what happens after the user confirms.
        DialogUtil.customAlertDialog(
            mMainActivity,
            R.string.label_action_confirm,
            getString(R.string.msg_change_password_successfully),
            true,
            Gravity.CENTER,
            object : IDialogListener {
                override fun onDone() {
                    super.onDone()
                    // Leaves the screen only after the user dismisses the dialog, not as soon as
                    // the request succeeds.
                    mMainActivity.onBackPressed()
                }
            })
    }

    /**
     * Returns true only when all three fields have at least Constant.PASSWORD_MIN_LENGTH
     * characters; with a minimum of 8, lengths 8, 10 and 7 give false. Matching the two new
     * entries is left to the click handler.
     */
    private fun checkEnableSubmitButton(): Boolean {
        return requireView().findViewById<EditText>(R.id.editText_OldPassword).length() >= Constant.PASSWORD_MIN_LENGTH &&
                requireView().findViewById<EditText>(R.id.editText_NewPassword).length() >= Constant.PASSWORD_MIN_LENGTH &&
                requireView().findViewById<EditText>(R.id.editText_ConfirmPassword).length() >= Constant.PASSWORD_MIN_LENGTH
    }

}
