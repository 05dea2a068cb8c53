/*
 * Lets the signed-in user edit their profile: nickname, introduction, website, birthday and
 * avatar. init wires the listeners and then calls dataSet, which fills the fields from
 * userCtrl.user, so the text watchers already fire on that first load. The watchers and the image
 * callbacks keep btn_save and isChangeInfo in step, and onClose reads both to decide whether to
 * leave directly or ask first. Tapping the avatar leads through a permission check, a gallery pick
 * and onActivityResult to FetchBmpFromSAF, which supplies mAvatarPath. onSave sends everything to
 * AccountPresenter, and after the edit succeeds the profile is fetched again, cached, and the
 * screen closes.
 */
package jp.calsazo.meijin.ui.account

import android.Manifest
import android.app.Activity.RESULT_OK
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import java.util.Calendar

import javax.inject.Inject

import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.R
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.ext.load
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.UserDTO
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.MyProfileResponse
import jp.calsazo.meijin.presenter.AccountPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.AlertUtils
import jp.calsazo.meijin.utils.CheckUtil
import jp.calsazo.meijin.utils.Constant
import jp.calsazo.meijin.utils.DateTimeUtil
import jp.calsazo.meijin.utils.DialogUtil
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.FetchBmpFromSAF
import jp.calsazo.meijin.utils.FileUtil
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.utils.input.OneByteInputFilter
import jp.calsazo.meijin.view.AccountView
import jp.calsazo.meijin.widget.CustomDatePickerDialog
import jp.calsazo.meijin.widget.EditTextBackEvent
import jp.calsazo.meijin.widget.EditTextImeBackListener

class AccountFragment : BaseFragment(R.layout.fragment_account), AccountView {
    private val component: FragmentComponent by bindComponent()

    /**
     * Holds the local file path of an accepted gallery image; it stays empty unless onComplete
     * accepts a picked image, and onSave passes it to doEditProfile as it is.
     */
    private var mAvatarPath = ""

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    @Inject
    lateinit var accountPresenter: AccountPresenter

    @Inject
    lateinit var userCtrl: UserCtrl

    @Inject
    lateinit var faUtils: FaUtils

    /**
     * Set by each text watcher and by the image callbacks; onClose treats it, together with
     * btn_save being enabled, as a sign of unsaved edits.
     */
    private var isChangeInfo: Boolean = false

    /**
     * Assigned at the start of dataSet, before any setText call, because the text watchers compare
     * against it and would throw on an uninitialized lateinit otherwise.
     */
    private lateinit var mUserObj: UserDTO
    /**
     * Seeded by dataSet and replaced by mDate; onBirthday dereferences it with !!, so it relies on
     * dataSet having already run.
     */
    private var mCalendarSelected: Calendar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection happens before the base class builds the view, so the @Inject fields are set
        // by the time init (which needs a view, hence runs afterwards) uses faUtils and userCtrl.
        component.inject(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun init(view: View) {
        faUtils.pushScreen(R.string.UA0910)
        setupToolbar(getString(R.string.title_edit_profile), false)
        requireView().findViewById<View>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black))
        requireView().findViewById<ImageButton>(R.id.btnActionRight).visibility = View.VISIBLE
        // The watchers must be attached before dataSet, so its setText calls run isChangeProfile
        // and btn_save ends up enabled whenever the stored nickname isn't blank.
        addTextWatcher()

        requireView().findViewById<TextView>(R.id.btn_save).setOnClickListener { onSave(it) }
        requireView().findViewById<ImageButton>(R.id.btnActionRight).setOnClickListener {
            onClose(it)
        }
        requireView().findViewById<ImageView>(R.id.avatar).setOnClickListener {
            checkPermission(it)
        }

        requireView().findViewById<ImageView>(R.id.avatar_default).setOnClickListener {
            checkPermission(it)
        }
        requireView().findViewById<TextView>(R.id.ed_birthday).setOnClickListener { onBirthday(it) }
        dataSet()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MeijinApp.deletePath(userCtrl)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every permission in the request is recorded whether or not it was granted;
        // checkPermission later passes isPermissionFirstRequest for it to CheckUtil.
        for (permission in permissions)
            userCtrl.savePermissionRequested(permission)

        when (requestCode) {
            Constant.REQUEST_PERMISSION_READ_STORAGE_CODE -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    // Only a granted first result opens the gallery; a denial or an empty result
                    // array does nothing further.
                    openGallery()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // CODE_REQUEST_GALLERY is the request code used by openGallery; results from any other
        // request or a cancelled pick are ignored.
        if (resultCode == RESULT_OK && requestCode == Constant.CODE_REQUEST_GALLERY) {
            val myUri = data?.data
            LogUtil.log("Uri: $myUri")
            // A null result intent or a missing URI is ignored without any message.
            if (myUri != null) {
                saveImgAndRetrievePath(myUri)
            }
        }
    }

    private fun checkPermission(view: View) {
        // When CheckUtil returns true the gallery opens at once; otherwise a later grant reaches
        // onRequestPermissionsResult under the same request code, which opens it there.
        if (CheckUtil.checkPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Constant.REQUEST_PERMISSION_READ_STORAGE_CODE,
                userCtrl.isPermissionFirstRequest(Manifest.permission.READ_EXTERNAL_STORAGE)
            )
        ) {
            openGallery()
        }
    }

    private fun openGallery() {
        val mimeTypes = arrayOf("image/jpeg", "image/png", "image/jpg")
        // The pick result comes back to onActivityResult under CODE_REQUEST_GALLERY, the only code
        // that method handles.
        val getAttachmentStable = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        getAttachmentStable.type = "image/*"
        getAttachmentStable.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        getAttachmentStable.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        getAttachmentStable.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        startActivityForResult(getAttachmentStable, Constant.CODE_REQUEST_GALLERY)
    }


    private fun saveImgAndRetrievePath(uri: Uri) {
        val processBitmap = FetchBmpFromSAF(this, object : FetchBmpFromSAF.ProcessBmpListener {
            override fun onComplete(bmp: Bitmap?, path: String) {
                // Only a null bitmap together with an empty path is rejected here; a null bitmap
                // that comes with a path still goes on.
                if (bmp == null && path.isEmpty()) return
                // An oversized file returns early, so the previous avatar and mAvatarPath are
                // kept.
                if (FileUtil.checkFileOverSize(requireContext(), path)) return
                requireView().findViewById<ImageView>(R.id.avatar).load(path, true)
                mAvatarPath = path
                isChangeProfile()
                // Choosing a new image counts as an unsaved change, so onClose will ask for
                // confirmation even if no text was edited.
                isChangeInfo = true
                requireView().findViewById<ImageView>(R.id.avatar).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.avatar_default).visibility = View.GONE
            }

            override fun onSizeImageLarge() {
                // Resets isChangeInfo even if earlier text edits had set it to true.
                isChangeInfo = false
                DialogUtil.customAlertDialog(
                    requireContext(),
                    R.string.label_action_ok,
                    resources.getString(R.string.msg_file_over_size),
                    true,
                    Gravity.CENTER,
                    object : IDialogListener {}
                )

            }

            override fun onDenyGifFile() {
                isChangeInfo = false
                AlertUtils.showAlert(mMainActivity, message = getString(R.string.msg_select_image_jpg_or_png))
            }

        }, false)

        // The callbacks above run later, when FetchBmpFromSAF has processed the URI, not during
        // this call.
        processBitmap.execute(uri)
    }

    /**
     * Shared by all three text fields: pressing back while the keyboard is up clears focus from
     * every field and hides the keyboard.
     */
    var editImeListener: EditTextImeBackListener = object : EditTextImeBackListener {
        override fun onImeBack(ctrl: EditTextBackEvent?, text: String?) {
            requireView().findViewById<EditTextBackEvent>(R.id.ed_nickname).clearFocus()
            requireView().findViewById<EditTextBackEvent>(R.id.ed_introduction).clearFocus()
            requireView().findViewById<EditTextBackEvent>(R.id.ed_website).clearFocus()
            Utils.hideKeyboard(mMainActivity)
        }
    }

    private fun addTextWatcher() {
        requireView().findViewById<EditTextBackEvent>(R.id.ed_nickname).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                isChangeProfile()
                // Each watcher overwrites the flag using only its own field; for example,
                // restoring the nickname to its saved value sets false even while the website
                // still differs.
                isChangeInfo = s.toString() != mUserObj.nickname
            }
        })

        requireView().findViewById<EditTextBackEvent>(R.id.ed_introduction).imeOptions = EditorInfo.IME_ACTION_NEXT
        // setRawInputType changes the keyboard's input class without reconfiguring the view
        // itself, which lets the IME offer the Next action set above.
        requireView().findViewById<EditTextBackEvent>(R.id.ed_introduction).setRawInputType(InputType.TYPE_CLASS_TEXT);
        requireView().findViewById<EditTextBackEvent>(R.id.ed_introduction).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val s = requireView().findViewById<EditTextBackEvent>(R.id.ed_introduction).text.toString()
                if (s.trim().isNotEmpty()) {
                    // Posting defers the cursor move until after the focus change has placed its
                    // own cursor, so the caret ends up after the last character; blank text is
                    // left alone.
                    requireView().findViewById<EditTextBackEvent>(R.id.ed_introduction).post {
                        requireView().findViewById<EditTextBackEvent>(R.id.ed_introduction).setSelection(requireView().findViewById<EditTextBackEvent>(R.id.ed_introduction).text.length)
                    }
                }
            }
        }
        requireView().findViewById<EditTextBackEvent>(R.id.ed_introduction).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                isChangeProfile()
                isChangeInfo = s.toString() != mUserObj.description
            }
        })

        // Assigning filters replaces the whole array, so these two are the only filters on this
        // field: OneByteInputFilter plus a cap of 100 characters.
        requireView().findViewById<EditTextBackEvent>(R.id.ed_website).filters =
            arrayOf(
                OneByteInputFilter(),
                InputFilter.LengthFilter(100)
            )
        requireView().findViewById<EditTextBackEvent>(R.id.ed_website).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val s = requireView().findViewById<EditTextBackEvent>(R.id.ed_website).text.toString()
                if (s.trim().isNotEmpty()) {
                    requireView().findViewById<EditTextBackEvent>(R.id.ed_website).post {
                        requireView().findViewById<EditTextBackEvent>(R.id.ed_website).setSelection(requireView().findViewById<EditTextBackEvent>(R.id.ed_website).text.length)
                    }
                }
            }
        }
        requireView().findViewById<EditTextBackEvent>(R.id.ed_website).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                isChangeProfile()
                isChangeInfo = s.toString() != mUserObj.web_site
            }
        })
        requireView().findViewById<EditTextBackEvent>(R.id.ed_nickname).setOnEditTextImeBackListener(editImeListener)
        requireView().findViewById<EditTextBackEvent>(R.id.ed_introduction).setOnEditTextImeBackListener(editImeListener)
        requireView().findViewById<EditTextBackEvent>(R.id.ed_website).setOnEditTextImeBackListener(editImeListener)
    }

    private fun onClose(view: View) {
        // Acts as a tap guard: the view is made unclickable and is re-enabled 600 ms later, so
        // repeated taps within that window are ignored.
        view.let {
            if (it.isClickable) {
                it.isClickable = false
                // The screen closes straight away only when save is disabled (blank nickname) and
                // isChangeInfo is false; every other case shows the confirm dialog first.
                if (!requireView().findViewById<TextView>(R.id.btn_save).isEnabled && !isChangeInfo) {
                    mMainActivity.onBackPressed()
                } else {
                    DialogUtil.customConfirmDialog(
                        requireContext(),
                        R.string.label_action_confirm,
                        getString(R.string.msg_confirm_save_profile),
                        false,
                        object : IDialogListener {
                            override fun onDone() {
                                // Confirming only navigates back; nothing on this path calls
                                // onSave, so the edits are not sent.
                                mMainActivity.onBackPressed()
                            }
                        }, isChangeCancelTitle = true, actCancelTitle = R.string.label_action_no
                    )
                }
                it.postDelayed({
                    it.isClickable = true
                }, 600)
            }
        }
    }

    private fun onBirthday(view: View) {
        view.let {
            if (view.isClickable) {
                it.isClickable = false
                // The dialog opens on mCalendarSelected, which is the stored birthday, the last
                // date picked, or 2000-01-01 when none exists.
                val mDialog = CustomDatePickerDialog(
                    requireContext(), mDate,
                    mCalendarSelected!![Calendar.YEAR],
                    mCalendarSelected!![Calendar.MONTH],
                    mCalendarSelected!![Calendar.DAY_OF_MONTH]
                )

                //Cap nhap min ngay lon nhat va nho nhat co the chon
                val minCal = Calendar.getInstance()
                // Only the date fields are changed, so minCal keeps the current time of day; the
                // lower bound is 1900-01-01 at that time.
                minCal[Calendar.YEAR] = 1900
                minCal[Calendar.MONTH] = Calendar.JANUARY
                minCal[Calendar.DATE] = 1
                mDialog.datePicker.minDate = minCal.timeInMillis
                val maxCal = Calendar.getInstance()
                // The upper bound is the current moment, so dates in the future can't be picked.
                mDialog.datePicker.maxDate = maxCal.timeInMillis
                mDialog.setButtonNegative(getString(R.string.label_action_cancel), Color.WHITE)
                mDialog.setButtonPositive(getString(R.string.label_action_ok), Color.WHITE)
                // The fixed title shows the date the dialog opened on, formatted yyyy-MM-dd.
                mDialog.setPermanentTitle(
                    DateTimeUtil.convertDateStringFromTimeMillis(
                        mCalendarSelected!!.timeInMillis,
                        "yyyy-MM-dd"
                    )
                )
                mDialog.show()
                it.postDelayed({
                    it.isClickable = true
                }, 600)
            }
        }
    }

    /**
     * Declared as a property, so it already exists when onBirthday passes it to the dialog. The
     * picker's month is 0-based like Calendar.MONTH; for example, (1990, 4, 15) becomes
     * 1990-05-15.
     */
    private val mDate = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
        val myCalendar: Calendar = Calendar.getInstance()
        myCalendar.set(Calendar.YEAR, year)
        myCalendar.set(Calendar.MONTH, monthOfYear)
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        updateBirthday(myCalendar)
        mCalendarSelected = myCalendar
    }

    private fun updateBirthday(myCalendar: Calendar) {
        // ed_birthday is what onSave reads, so the text written here is the birthday that gets
        // sent. This path refreshes btn_save but does not set isChangeInfo.
        requireView().findViewById<TextView>(R.id.ed_birthday).text =
            DateTimeUtil.convertDateStringFromTimeMillis(
                myCalendar.timeInMillis,
                "yyyy-MM-dd"
            )
        isChangeProfile()
    }

    private fun isChangeProfile() {
        // Only checks that the trimmed nickname is non-empty, without comparing any field to the
        // saved profile; for example, "  " disables save while "a" enables it.
        if (requireView().findViewById<EditTextBackEvent>(R.id.ed_nickname).text.toString().trim().isEmpty()) {
            requireView().findViewById<TextView>(R.id.btn_save).isEnabled = false
            requireView().findViewById<TextView>(R.id.btn_save).isSelected = false
        } else {
            requireView().findViewById<TextView>(R.id.btn_save).isEnabled = true
            requireView().findViewById<TextView>(R.id.btn_save).isSelected = true
        }
    }

    private fun dataSet() {
        mUserObj = userCtrl.user
        requireView().findViewById<EditTextBackEvent>(R.id.ed_nickname).setText(mUserObj.nickname ?: "")
        requireView().findViewById<EditTextBackEvent>(R.id.ed_introduction).setText(mUserObj.description ?: "")
        requireView().findViewById<EditTextBackEvent>(R.id.ed_website).setText(mUserObj.web_site ?: "")
        // The stored string is shown as is; only the calendar below is parsed from it.
        requireView().findViewById<TextView>(R.id.ed_birthday).text = mUserObj.birth_day ?: ""
        // calendar for birthday
        val myCalendar = Calendar.getInstance()
        val birthday = mUserObj.birth_day
        if (!birthday.isNullOrEmpty()) {
            // The stored value is parsed with the same yyyy-MM-dd pattern that updateBirthday
            // writes.
            myCalendar.time =
                DateTimeUtil.parseStringToDate(
                    birthday,
                    "yyyy-MM-dd"
                )
        } else {
            // Month 0 is January, so a profile with no birthday opens the picker on 2000-01-01.
            myCalendar.set(2000, 0, 1)
        }
        mCalendarSelected = myCalendar
        val icon_url = mUserObj.icon_url
        // With no icon URL, avatar_default stays visible until a gallery image is accepted.
        if (!icon_url.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.avatar).load(mUserObj.icon_url, true)
            requireView().findViewById<ImageView>(R.id.avatar).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.avatar_default).visibility = View.GONE
        }
    }


    private fun onSave(view: View) {
        // All four values are trimmed. A disabled view delivers no click, so this only runs while
        // the nickname is non-blank.
        val username = requireView().findViewById<EditTextBackEvent>(R.id.ed_nickname).text.toString().trim()
        val introduction = requireView().findViewById<EditTextBackEvent>(R.id.ed_introduction).text.toString().trim()
        val website = requireView().findViewById<EditTextBackEvent>(R.id.ed_website).text.toString().trim()
        val birthday = requireView().findViewById<TextView>(R.id.ed_birthday).text.toString().trim()
        // An empty website is sent without validation; only non-empty text has to pass
        // isValidWebsite.
        if (website.isNotEmpty() && !Utils.isValidWebsite(website)) {
            AlertUtils.showAlert(mMainActivity, message = getString(R.string.msg_website_invalid))
            return
        }
        // mAvatarPath is still empty here unless an image was accepted during this visit.
        accountPresenter.doEditProfile(username, introduction, website, birthday, mAvatarPath)
    }

    override fun onEditProfileSuccess(data: BaseResponse) {
        super.onEditProfileSuccess(data)
        // A successful edit does not update the local user; the profile is fetched again, and that
        // result drives the cache and navigation.
        accountPresenter.doGetMyProfile()
    }

    override fun onGetMyProfileSuccess(data: MyProfileResponse) {
        super.onGetMyProfileSuccess(data)
        // Replaces the cached user with the server's copy; the !! throws if the response has no
        // me.
        userCtrl.saveUser(data.me!!)
        // This is the only place the fragment leaves after saving, so it leaves only after both
        // the edit and the refetch succeed.
        mMainActivity.onBackPressed()
    }

}
