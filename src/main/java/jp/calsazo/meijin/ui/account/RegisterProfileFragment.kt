/*
 * Collects a new user's profile (nickname, introduction, website, birthday and avatar image),
 * submits it through the presenter and, once that succeeds, updates the stored user and opens the
 * top screen. init wires every listener. An avatar tap starts the gallery request, and
 * processImageSuccess records the chosen image in outputMediaPath. The register button runs
 * callApiRegisterProfile, which validates the website and passes all fields plus outputMediaPath
 * to the presenter, whose AccountView callback onEditProfileSuccess finishes the flow. Back press
 * is disabled in init and re-enabled in onDestroyView.
 */
package jp.calsazo.meijin.ui.account

import android.app.DatePickerDialog
import android.graphics.Bitmap
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker

import java.util.Calendar
import java.util.Date

import javax.inject.Inject

import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.R
import jp.calsazo.meijin.ext.load
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.TransitionStyle
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.presenter.AccountPresenter
import jp.calsazo.meijin.ui.base.BaseIntentFragment
import jp.calsazo.meijin.utils.AlertUtils
import jp.calsazo.meijin.utils.BitmapUtil
import jp.calsazo.meijin.utils.DateTimeUtil
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.utils.input.OneByteInputFilter
import jp.calsazo.meijin.view.AccountView
import jp.calsazo.meijin.widget.EditTextBackEvent
import jp.calsazo.meijin.widget.EditTextImeBackListener
import jp.calsazo.meijin.widget.OnSingleClickListener

import kotlinx.android.synthetic.main.fragment_register_profile.view.*

class RegisterProfileFragment : BaseIntentFragment(R.layout.fragment_register_profile), AccountView {
    @Inject lateinit var accountPresenter: AccountPresenter
    @Inject lateinit var navigationAggregator: NavigationAggregator
    @Inject lateinit var faUtils: FaUtils
    // year, month and day seed the birthday picker and are overwritten by each chosen date, so
    // reopening the picker shows the last pick; month is zero-based like Calendar.MONTH, so the
    // default is 1 January 2000.
    var year = 2000
    var month = 0
    var day = 1
    // Shared by all three text fields: on the IME back event it clears focus from each field and
    // hides the keyboard, so no field keeps a cursor after the keyboard closes.
    var editImeListener: EditTextImeBackListener = object : EditTextImeBackListener {
        override fun onImeBack(ctrl: EditTextBackEvent?, text: String?) {
            requireView().edtNickName.clearFocus()
            requireView().edtIntroduction.clearFocus()
            requireView().edtWebsite.clearFocus()
            Utils.hideKeyboard(mMainActivity)
        }
    }

    override fun init(view: View) {
        // Injection has to run first because faUtils and accountPresenter are lateinit and are
        // used below.
        component.inject(this)

        faUtils.pushScreen(R.string.UA0430)

        val title = getString(R.string.label_screen_register_profile)
        setupToolbar(title, false)

        // Back press stays disabled while this screen is shown; onDestroyView turns it back on.
        setBackPress(false)

        // handle click
        requireView().btnRegisterProfile.setOnClickListener(object: OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                callApiRegisterProfile()
            }
        })

        requireView().imgUserAvatar.setOnClickListener(object: OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                val rationale = getString(R.string.warning_allow_permission_gallery)
                startForResult(CODE_REQUEST_GALLERY, message = rationale)
            }
        })

        requireView().edtBirthday.setOnClickListener(object: OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                showPickerBirthday()
            }
        })

        // The watcher enables the register button only while the nickname is non-empty.
        requireView().edtNickName.addTextChangedListener(textWatcher)
        requireView().edtIntroduction.imeOptions = EditorInfo.IME_ACTION_NEXT
        // Setting the raw type to plain text without a multi-line flag lets the keyboard show the
        // Next action set above instead of a newline key.
        requireView().edtIntroduction.setRawInputType(InputType.TYPE_CLASS_TEXT)

        // Filters run in array order: OneByteInputFilter first, then a cap of 100 characters.
        requireView().edtWebsite.filters = arrayOf(OneByteInputFilter(), InputFilter.LengthFilter(100))
        // move the cursor to the end of a non-blank website when it gains focus
        requireView().edtWebsite.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(p0: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    val value = requireView().edtWebsite.text.toString()
                    if (value.trim().isNotEmpty()) {
                        // Posting defers the selection until focus handling has finished, so the
                        // cursor ends up at the end of the text rather than where the field was
                        // touched.
                        requireView().edtWebsite.post {
                            requireView().edtWebsite.setSelection(
                                requireView().edtWebsite.text.length)
                        }
                    }
                }
            }
        }

        requireView().edtNickName.setOnEditTextImeBackListener(editImeListener)
        requireView().edtIntroduction.setOnEditTextImeBackListener(editImeListener)
        requireView().edtWebsite.setOnEditTextImeBackListener(editImeListener)
    }

    override fun processImageSuccess(data: Any?) {
        LogUtil.log("processImageSuccess")
        // Null leaves the current avatar unchanged. A Bitmap is first saved to a file and its path
        // kept, a String is used as the path directly, and any other type is ignored.
        data ?: return
        if (data is Bitmap) {
            val filePath = BitmapUtil.saveImageToExternalStorage(MeijinApp.appContext, data, null)
            outputMediaPath = filePath
            requireView().imgUserAvatar.load(
                outputMediaPath,
                true
            )
        } else if (data is String) {
            outputMediaPath = data
            requireView().imgUserAvatar.load(
                outputMediaPath,
                true
            )
        }
    }

    private fun callApiRegisterProfile() {
        Utils.hideKeyboard(mMainActivity)
        val nickName = requireView().edtNickName.text.toString()
        val introduction = requireView().edtIntroduction.text.toString()
        val websiteUrl = requireView().edtWebsite.text.toString()
        // An empty website skips validation, so the field is optional. A non-empty invalid one
        // shows an alert and sends nothing.
        if (websiteUrl.isNotEmpty() && !Utils.isValidWebsite(websiteUrl)) {
            AlertUtils.showAlert(mMainActivity, message = getString(R.string.msg_website_invalid))
            return
        }
        val birthday = requireView().edtBirthday.text.toString()
        // The birthday is sent exactly as shown, which after a pick is in yyyy-MM-dd form.
        accountPresenter.doEditProfile(nickName, introduction, websiteUrl, birthday, outputMediaPath)
    }

    override fun onEditProfileSuccess(data: BaseResponse) {
        val nickName = requireView().edtNickName.text.toString()
        // Only the nickname is copied into the stored user here.
        val user = userCtrl.getUser()
        user.nickname = nickName
        userCtrl.saveUser(user)

        val pushToken = userCtrl.getFirebaseToken()
        if (pushToken != null) {
            accountPresenter.doRemovePushToken(pushToken)
        }

        // The back stack is reset before the top screen is started.
        mMainActivity.resetBackStack()
        navigationAggregator.startTopFragment(true, TransitionStyle.SLIDE_VERTICAL)
    }

    private fun showPickerBirthday() {
        val dialog = DatePickerDialog(mMainActivity, object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(p0: DatePicker?, pYear: Int, pMonth: Int, pDay: Int) {
                // The calendar keeps the current time of day, but only the date is formatted.
                // Picking 5 March 1995 arrives as pMonth 2 and becomes "1995-03-05".
                val cal = Calendar.getInstance()
                cal.set(Calendar.YEAR, pYear)
                cal.set(Calendar.MONTH, pMonth)
                cal.set(Calendar.DAY_OF_MONTH, pDay)

                year = pYear
                month = pMonth
                day = pDay
                requireView().edtBirthday.setText(DateTimeUtil.convertDateStringFromTimeMillis(
                    cal.timeInMillis,
                    "yyyy-MM-dd"))
            }

        }, year, month, day)

        val datePicker = dialog.datePicker
        // Setting maxDate to the current moment blocks future birthdays.
        datePicker.maxDate = Date().time
        dialog.show()
    }

    override fun onDestroyView() {
        // Back press is restored before the view is torn down.
        setBackPress(true)
        super.onDestroyView()
    }

    val textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {

        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // This reads the field itself rather than p0. Clearing the nickname to "" disables the
            // button, and typing one character enables it again.
            requireView().btnRegisterProfile.isEnabled = requireView().edtNickName.text.toString().isNotEmpty()
        }
    }
}
