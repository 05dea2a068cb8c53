/*
 * Builds and shows the app's modal dialogs: alerts, confirms, option sheets, video action menus, a
 * reward popup, maintenance and force-update notices, and several AlertDialogs built in code. Most
 * methods share the single `dialog` slot: each one returns at once while the dialog held there is
 * showing, so a second request is dropped rather than queued, and only one of these dialogs is up
 * at a time. Each builder creates a fresh Dialog, passes it through setupWindow or
 * setupWindowFeature to fix layout, size, gravity, animation and cancel rules, then binds texts
 * and click handlers before show(). Button handlers dismiss whatever `dialog` holds at click time,
 * then call back into the caller's IDialogListener or FeatureActionCallback. The no-internet
 * dialog keeps its own slot, and the report and request dialogs are local AlertDialogs, so these
 * three only read `dialog` to decide whether to show.
 */
package jp.calsazo.meijin.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import jp.calsazo.meijin.R
import jp.calsazo.meijin.ui.SplashActivity
import jp.calsazo.meijin.ui.SplashFragment
import jp.calsazo.meijin.ui.video_detail.FeatureActionCallback

/**
 * Singleton: the fields below are process-wide, so every screen that uses it reads and writes the
 * same dialog state.
 */
object DialogUtil {

    /**
     * Holds the most recently created Dialog from the builders below; the isShowing check on it is
     * the shared "one dialog at a time" guard for every method here.
     */
    var dialog: Dialog? = null
    var splashFragment: SplashFragment? = null
    /**
     * Lateinit: customDialogNoInternet tests isInitialized before reading it, because reading it
     * before its first assignment throws.
     */
    lateinit var alertInternetDialog: AlertDialog // Dialog khi ko co internet

    /**
     * @param ctx: Context
     * @param msg: String
     * Error Dialog
     */
    fun errorDialog(ctx: Context, msg: String) {
        // A call made while another dialog is up is ignored, so the message passed in is lost, not
        // shown later.
        if (dialog?.isShowing == true) {
            return
        }
        dialog = Dialog(ctx)
        dialog?.let {
            // The width is WRAP_CONTENT and the other arguments are defaults: centered, height
            // WRAP_CONTENT, transparent background, and not cancelable by back key or outside
            // touch, so only the done button closes it.
            setupWindow(it.window!!, it, R.layout.dialog_alert, WindowManager.LayoutParams.WRAP_CONTENT)
            val contentTxt = it.findViewById(R.id.tv_content) as TextView
            contentTxt.text = msg
            contentTxt.gravity = Gravity.CENTER
            val doneBtn = it.findViewById(R.id.btn_done) as TextView
            doneBtn.text = ctx.getString(R.string.label_action_ok)
            doneBtn.setOnClickListener {
                dialog?.dismiss()
                // The match is on the exact text, so only a message that equals one of these two
                // resource strings restarts the app; any other message just closes the dialog.
                if (msg == ctx.getString(R.string.dialog_token_expired) || msg == ctx.getString(R.string.error_app_off)) {
                    val intent = Intent(ctx, SplashActivity::class.java)
                    intent.putExtra(Constants.BUNDLE_KEY.REMOVE_TOKEN, true)
                    ctx.startActivity(intent)
                    // A Context that is not an Activity has nothing to finish, so only the new
                    // splash screen is started.
                    if (ctx is Activity) {
                        ctx.finish()
                    }
                }
            }
            // Replaces the listener set in setupWindow with one that does the same thing: closing
            // this dialog also closes AppVar.dialogUpdating if it is set.
            it.setOnDismissListener {
                AppVar.dialogUpdating?.dismiss()
            }

            if (!it.isShowing) {
                it.show()
            }
        }
    }

    /**
     * @param ctx: Context
     * @param actDoneTitle: Int
     * @param msg: String
     * @param isBoldMsg: Boolean
     * @param gravity: Int
     * @param listener: IDialogListener
     *
     * Custom Alert Dialog Gravity CENTER
     */
    fun customAlertDialog(ctx: Context,
                          actDoneTitle: Int,
                          msg: String,
                          isBoldMsg: Boolean,
                          gravity: Int,
                          listener: IDialogListener
    ) {
        // Same single-dialog guard as errorDialog; a dropped call never reaches listener.onDone().
        if (dialog?.isShowing == true) {
            return
        }
        dialog = Dialog(ctx)
        dialog?.let {
            setupWindow(it.window!!, it, R.layout.dialog_alert, WindowManager.LayoutParams.WRAP_CONTENT)
            val contentTxt = it.findViewById(R.id.tv_content) as TextView
            contentTxt.text = msg
            // Unlike errorDialog, the caller picks the text gravity, for example Gravity.START for
            // a long left-aligned message.
            contentTxt.gravity = gravity
            if (isBoldMsg) {
                contentTxt.typeface = Typeface.DEFAULT_BOLD
            }
            val doneBtn = it.findViewById(R.id.btn_done) as TextView
            doneBtn.text = ctx.getString(actDoneTitle)
            // The dialog is dismissed before onDone runs, so the listener can open the next dialog
            // without being blocked by the isShowing guard.
            doneBtn.setOnClickListener {
                dialog?.dismiss()
                listener.onDone()
            }
            it.setOnDismissListener {
                AppVar.dialogUpdating?.dismiss()
            }
            it.show()
        }
    }

    /**
     * @param ctx: Context
     * @param actDoneTitle: Int
     * @param msg: String
     * @param isBoldMsg: Boolean
     * @param listener: IDialogListener
     * @param isVisibleBtnCancel: Boolean
     * @param colorDone: Int
     * @param isChangeCancelTitle: Boolean
     * @param actCancelTitle: Int
     * @param colorCancel: Int
     *
     * Custom Confirm Dialog
     */
    fun customConfirmDialog(ctx             : Context,
                            actDoneTitle: Int,
                            msg             : String,
                            isBoldMsg       : Boolean,
                            listener: IDialogListener?,
                            isVisibleBtnCancel: Boolean = true,
                            colorDone: Int = 0,
                            isChangeCancelTitle: Boolean = false,
                            actCancelTitle: Int = R.string.label_action_cancel,
                            colorCancel: Int = 0
    ) {
        // Returns without calling the listener if another dialog is already showing.
        if (dialog?.isShowing == true) {
            return
        }
        dialog = Dialog(ctx)
        dialog?.let {
            setupWindow(it.window!!, it, R.layout.dialog_confirm, WindowManager.LayoutParams.WRAP_CONTENT)
            val contentTxt = it.findViewById(R.id.tv_content) as TextView
            contentTxt.text = msg
            contentTxt.gravity = contentTxt.gravity
            if (isBoldMsg) {
                contentTxt.typeface = Typeface.DEFAULT_BOLD
            }
            val cancelBtn = it.findViewById(R.id.btn_cancel) as TextView
            // The cancel button is hidden only when isVisibleBtnCancel is false; its click handler
            // is still attached below.
            if (!isVisibleBtnCancel) {
                cancelBtn.visibility = View.GONE
            }
            cancelBtn.setOnClickListener {
                dialog?.dismiss()
            }
            // The cancel text changes only when isChangeCancelTitle is true, so passing
            // actCancelTitle alone has no effect.
            if (isChangeCancelTitle) {
                cancelBtn.text = ctx.getString(actCancelTitle)
            }
            // Zero means "keep the layout's color"; any other value is read as a color resource
            // id, not a raw ARGB value.
            if (colorCancel != 0) {
                cancelBtn.setTextColor(ContextCompat.getColor(ctx, colorCancel))
            }
            val doneBtn = it.findViewById(R.id.btn_confirm) as TextView
            doneBtn.text = ctx.getString(actDoneTitle)
            // listener may be null, so the done button can be used just to close the dialog.
            doneBtn.setOnClickListener {
                dialog?.dismiss()
                listener?.onDone()
            }
            if (colorDone != 0) {
                doneBtn.setTextColor(ContextCompat.getColor(ctx, colorDone))
            }
            it.setOnDismissListener {
                AppVar.dialogUpdating?.dismiss()
            }
            it.show()
        }
    }

    /**
     * @param ctx: Context
     * @param actDoneOne: Int: options 1
     * @param actDoneTwo: Int: options 2
     * @param colorOne: Int
     * @param colorTwo: Int
     * @param listener: IDialogListener
     *
     * Custom Options Dialog
     */
    fun customOptionDialog(ctx: Context,
                           actDoneOne: Int,
                           colorOne: Int = 0,
                           actDoneTwo: Int,
                           colorTwo: Int = 0,
                           listener: IDialogListener
    ) {
        // Returns without showing anything while another dialog from this object is up.
        if (dialog?.isShowing == true) {
            return
        }
        dialog = Dialog(ctx)
        dialog?.let {
            // Spans the full width and sits at the bottom of the screen; the other arguments are
            // defaults, so it is centered vertically only by its own layout.
            setupWindow(it.window!!, it, R.layout.dialog_option, WindowManager.LayoutParams.MATCH_PARENT, Gravity.BOTTOM)
            val actionOneTxt = it.findViewById(R.id.btn_action_one) as TextView
            actionOneTxt.text = ctx.getString(actDoneOne)
            if (colorOne != 0) {
                actionOneTxt.setTextColor(ContextCompat.getColor(ctx, colorOne))
            }
            // Each action dismisses first and then calls listener.onDone(); the listener receives
            // no value telling which action was tapped.
            actionOneTxt.setOnClickListener {
                dialog?.dismiss()
                listener.onDone()
            }
            val actionTwoTxt = it.findViewById(R.id.btn_action_two) as TextView
            actionTwoTxt.text = ctx.getString(actDoneTwo)
            if (colorTwo != 0) {
                actionTwoTxt.setTextColor(ContextCompat.getColor(ctx, colorTwo))
            }
            actionTwoTxt.setOnClickListener {
                dialog?.dismiss()
                listener.onDone()
            }
            // Cancel only dismisses and calls no listener method.
            val cancel = it.findViewById(R.id.btn_cancel) as TextView
            cancel.setOnClickListener {
                dialog?.dismiss()
            }

            it.setOnDismissListener {
                AppVar.dialogUpdating?.dismiss()
            }
            it.show()
        }
    }

    fun customFeatureDialog(ctx: Context,
                            isOwner: Boolean,
                            isFav: Boolean,
                            isWipe: Boolean,
                            isLogin: Boolean,
                            isApiFail: Boolean,
                            listener: FeatureActionCallback
    ) {
        // Returns without showing anything while another dialog from this object is up.
        if (dialog?.isShowing == true) {
            return
        }
        dialog = Dialog(ctx)
        dialog?.let {
            // Anchored to the end edge at full height (-1 is MATCH_PARENT), can be closed by an
            // outside touch, and uses the isLandScape = true animation.
            setupWindowFeature(it.window!!, it, R.layout.dialog_feature, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.END, true, -1, isLandScape = true, mListener = listener)
            //check for role vid
            if (!isOwner || isWipe) {
                // Three role cases: not owner shows info, share and fav; owner of a wiped video
                // shows share and fav; owner of a video that is not wiped shows delete, share,
                // edit and fav.
                if (!isOwner) {
                    it.findViewById<LinearLayout>(R.id.infoVid).visibility = View.VISIBLE
                    it.findViewById<LinearLayout>(R.id.deleteVid).visibility = View.GONE
                    it.findViewById<LinearLayout>(R.id.shareVid).visibility = View.VISIBLE
                    it.findViewById<LinearLayout>(R.id.editVid).visibility = View.GONE
                    it.findViewById<LinearLayout>(R.id.addFav).visibility = View.VISIBLE
                } else if (isWipe && isOwner) {
                    it.findViewById<LinearLayout>(R.id.infoVid).visibility = View.GONE
                    it.findViewById<LinearLayout>(R.id.deleteVid).visibility = View.GONE
                    it.findViewById<LinearLayout>(R.id.shareVid).visibility = View.VISIBLE
                    it.findViewById<LinearLayout>(R.id.editVid).visibility = View.GONE
                    it.findViewById<LinearLayout>(R.id.addFav).visibility = View.VISIBLE
                }
            } else {
                it.findViewById<LinearLayout>(R.id.infoVid).visibility = View.GONE
                it.findViewById<LinearLayout>(R.id.deleteVid).visibility = View.VISIBLE
                it.findViewById<LinearLayout>(R.id.shareVid).visibility = View.VISIBLE
                it.findViewById<LinearLayout>(R.id.editVid).visibility = View.VISIBLE
                it.findViewById<LinearLayout>(R.id.addFav).visibility = View.VISIBLE
            }
            //check fav
            var favAction = isFav
            // The fav row starts selected when the video is already a favourite.
            it.findViewById<LinearLayout>(R.id.addFav).setSelected(isFav)
            it.findViewById<LinearLayout>(R.id.deleteVid).setOnClickListener {
                dialog?.dismiss()
                // Every action gets the original flags, not the fav state toggled in this dialog.
                listener.onDelete(isOwner, isWipe, isFav, isLogin, isApiFail)
            }
            it.findViewById<LinearLayout>(R.id.infoVid).setOnClickListener {
                dialog?.dismiss()
                listener.onInfo(isOwner, isWipe, isFav, isLogin, isApiFail)
            }
            it.findViewById<LinearLayout>(R.id.shareVid).setOnClickListener {
                dialog?.dismiss()
                listener.onShare(isOwner, isWipe, isFav, isLogin, isApiFail)
            }
            it.findViewById<LinearLayout>(R.id.editVid).setOnClickListener {
                dialog?.dismiss()
                listener.onEdit(isOwner, isWipe, isFav, isLogin, isApiFail)
            }
            // Tapping fav does not dismiss the dialog, so the user can toggle it several times and
            // onFav runs on each tap.
            it.findViewById<LinearLayout>(R.id.addFav).setOnClickListener {
                // The selection and favAction flip together; for isFav = false, the first tap
                // selects the row and sends favAction = true, the second sends false.
                it?.isSelected = !favAction
                favAction = !favAction
                // Both branches pass the dialog and the new favAction to onFav, along with the
                // unchanged isFav, so the listener can compare the new and old state.
                it?.let { view ->
                    if (view.isSelected) {
                        dialog?.let { dialog ->
                            listener.onFav(dialog, favAction, isOwner, isWipe, isFav, isLogin, isApiFail)
                        }
                    } else {
                        dialog?.let { dialog ->
                            listener.onFav(dialog, favAction, isOwner, isWipe, isFav, isLogin, isApiFail)
                        }
                    }
                }
            }
            it.setOnDismissListener {
                AppVar.dialogUpdating?.dismiss()
            }
            it.show()
        }
    }

    fun customFeatureDialogPor(ctx: Context,
                               isOwner: Boolean,
                               isFav: Boolean,
                               isWipe: Boolean,
                               isLogin: Boolean,
                               isApiFail: Boolean,
                               listener: FeatureActionCallback
    ) {
        if (dialog?.isShowing == true) {
            return
        }
        dialog = Dialog(ctx)
        dialog?.let {
            // Differs from customFeatureDialog in layout, full width at the bottom with
            // WRAP_CONTENT height, and the animation used when isLandScape is left false; it can
            // also be closed by an outside touch.
            setupWindowFeature(it.window!!, it, R.layout.dialog_feature_pro, WindowManager.LayoutParams.MATCH_PARENT, Gravity.BOTTOM, true, mListener = listener)
            var favAction = isFav
            // The fav state is set before the role visibility; order does not matter here because
            // visibility and selection are independent view properties.
            it.findViewById<LinearLayout>(R.id.addFav).setSelected(isFav)

            //check for role vid
            if (!isOwner || isWipe) {
                if (!isOwner) {
                    it.findViewById<LinearLayout>(R.id.infoVid).visibility = View.VISIBLE
                    it.findViewById<LinearLayout>(R.id.deleteVid).visibility = View.GONE
                    it.findViewById<LinearLayout>(R.id.shareVid).visibility = View.VISIBLE
                    it.findViewById<LinearLayout>(R.id.editVid).visibility = View.GONE
                    it.findViewById<LinearLayout>(R.id.addFav).visibility = View.VISIBLE
                } else if (isWipe && isOwner) {
                    it.findViewById<LinearLayout>(R.id.infoVid).visibility = View.GONE
                    it.findViewById<LinearLayout>(R.id.deleteVid).visibility = View.GONE
                    it.findViewById<LinearLayout>(R.id.shareVid).visibility = View.VISIBLE
                    it.findViewById<LinearLayout>(R.id.editVid).visibility = View.GONE
                    it.findViewById<LinearLayout>(R.id.addFav).visibility = View.VISIBLE
                }
            } else {
                it.findViewById<LinearLayout>(R.id.infoVid).visibility = View.GONE
                it.findViewById<LinearLayout>(R.id.deleteVid).visibility = View.VISIBLE
                it.findViewById<LinearLayout>(R.id.shareVid).visibility = View.VISIBLE
                it.findViewById<LinearLayout>(R.id.editVid).visibility = View.VISIBLE
                it.findViewById<LinearLayout>(R.id.addFav).visibility = View.VISIBLE
            }

            it.findViewById<LinearLayout>(R.id.deleteVid).setOnClickListener {
                dialog?.dismiss()
                listener.onDelete(isOwner, isWipe, isFav, isLogin, isApiFail)
            }
            it.findViewById<LinearLayout>(R.id.infoVid).setOnClickListener {
                dialog?.dismiss()
                listener.onInfo(isOwner, isWipe, isFav, isLogin, isApiFail)
            }
            it.findViewById<LinearLayout>(R.id.shareVid).setOnClickListener {
                dialog?.dismiss()
                listener.onShare(isOwner, isWipe, isFav, isLogin, isApiFail)
            }
            it.findViewById<LinearLayout>(R.id.editVid).setOnClickListener {
                dialog?.dismiss()
                listener.onEdit(isOwner, isWipe, isFav, isLogin, isApiFail)
            }
            it.findViewById<LinearLayout>(R.id.addFav).setOnClickListener {
                it?.isSelected = !favAction
                favAction = !favAction
                it?.let { view ->
                    if (view.isSelected) {
                        dialog?.let { dialog ->
                            listener.onFav(dialog, favAction, isOwner, isWipe, isFav, isLogin, isApiFail)
                        }
                    } else {
                        dialog?.let { dialog ->
                            listener.onFav(dialog, favAction, isOwner, isWipe, isFav, isLogin, isApiFail)
                        }
                    }
                }
            }
            it.setOnDismissListener {
                AppVar.dialogUpdating?.dismiss()
            }
            it.show()

        }
    }

    /**
     *  Dialog thong bao cho first time new user
     */
    fun showPopupRewardFirstTime(ctx: Context, point: Long, listener: FeatureActionCallback) {
        // Returns without showing anything while another dialog from this object is up.
        if (dialog?.isShowing == true) {
            return
        }
        dialog = Dialog(ctx)
        dialog?.let {
            // Full-width bottom panel with height -1 (MATCH_PARENT), closable by an outside touch,
            // so afterAction may never be called if the user taps outside.
            setupWindow(it.window!!, it, R.layout.dialog_show_reward_first_time, WindowManager.LayoutParams.MATCH_PARENT, Gravity.BOTTOM, true, -1)
            // Points above 999 show a fixed label instead of the number: 1000 shows
            // label_max_point, 999 shows "999".
            if (point > 999) {
                it.findViewById<TextView>(R.id.textView_PointGift).text = it.context.getString(R.string.label_max_point)
            } else {
                it.findViewById<TextView>(R.id.textView_PointGift).text = point.toString()
            }
            // The whole container acts as the button; a tap dismisses and reports the point count
            // to afterAction.
            it.findViewById<ConstraintLayout>(R.id.layoutContainer).setOnClickListener { it1: View? ->
                dialog?.dismiss()
                listener.afterAction(if (it1?.id == R.id.layoutContainer) point else 0)
            }
            it.setOnDismissListener {
                AppVar.dialogUpdating?.dismiss()
            }
            it.show()
        }
    }

    /**
     * Returns without showing anything while another dialog from this object is up.
     */
    fun maintenanceSystemDialog(ctx: Context, maintenanceDatetime: String, listener: IDialogListener) {
        if (dialog?.isShowing == true) {
            return
        }
        dialog = Dialog(ctx)
        dialog?.let {
            // Fills the screen in both directions (-1 is MATCH_PARENT) and cannot be closed by
            // back key or outside touch.
            setupWindow(it.window!!, it, R.layout.dialog_maintenance, WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER, false, -1,-1)
            // The given datetime text is put into the resource format string as is, with no
            // parsing.
            it.findViewById<TextView>(R.id.tv_maintenance_datetime).text = String.format(ctx.getString(R.string.label_maintenance_datetime_start), maintenanceDatetime)
            // This button calls onDone without dismissing, so the dialog stays up until dismiss is
            // called on it.
            it.findViewById<View>(R.id.btn_update).setOnClickListener {
                listener.onDone()
            }
            it.setOnDismissListener {
                AppVar.dialogUpdating?.dismiss()
            }
            it.show()
        }
    }

    /**
     * @param ctx: Context
     * @param listener: IDialogListener
     * Dialog thong bao update force
     */
    fun forceUpdateDialog(ctx: Context, listener: IDialogListener) {
        // Returns without calling the listener if another dialog is already showing.
        if (dialog?.isShowing == true) {
            return
        }
        dialog = Dialog(ctx)
        dialog?.let {
            // Reuses the confirm layout, so the view ids match customConfirmDialog.
            setupWindow(it.window!!, it, R.layout.dialog_confirm, WindowManager.LayoutParams.WRAP_CONTENT)
            val contentTxt = it.findViewById(R.id.tv_content) as TextView
            contentTxt.text = ctx.getString(R.string.warning_force_update)
            contentTxt.gravity = contentTxt.gravity
            contentTxt.typeface = Typeface.DEFAULT_BOLD
            val cancelBtn = it.findViewById(R.id.btn_cancel) as TextView
            // With cancel hidden and the dialog not cancelable, the confirm button is the only way
            // to close it.
            cancelBtn.visibility = View.GONE
            val doneBtn = it.findViewById(R.id.btn_confirm) as TextView
            doneBtn.text = ctx.getString(R.string.label_action_force_update)
            doneBtn.setTextColor(ContextCompat.getColor(ctx, R.color.darkSkyBlue))
            // Dismisses first, then calls onDone.
            doneBtn.setOnClickListener {
                dialog?.dismiss()
                listener.onDone()
            }
            it.setOnDismissListener {
                AppVar.dialogUpdating?.dismiss()
            }
            it.show()
        }
    }

    /**
     * Shared window setup for the non-feature dialogs; it must run before any findViewById,
     * because it is what inflates the layout.
     */
    private fun setupWindow(window: Window, dialog: Dialog, layoutId: Int, width: Int, gravity: Int = Gravity.CENTER, isCancel: Boolean = false, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT, backgroundId: Int = 0) {
        // Android throws if a window feature is requested after content is set, so this call must
        // stay before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layoutId)
        window.setGravity(gravity)
        // Width and height take LayoutParams values, so -1 means MATCH_PARENT and -2 means
        // WRAP_CONTENT.
        window.setLayout(width, height)
        // A backgroundId of 0 makes a fully transparent ColorDrawable; the value is a color int,
        // not a resource id.
        window.setBackgroundDrawable(ColorDrawable(backgroundId))
        window.attributes.windowAnimations = R.style.DialogAnimation
        // Every caller in this object sets its own dismiss listener afterwards, which replaces
        // this one.
        dialog.setOnDismissListener {
            AppVar.dialogUpdating?.dismiss()
        }
        // The back key does not close the dialog.
        dialog.setCancelable(false)
        // On Android, passing true here also makes the dialog cancelable, so with isCancel true
        // the back key closes it too despite the line above.
        dialog.setCanceledOnTouchOutside(isCancel)
    }

    /**
     * Same setup as setupWindow, except that it picks one of two animations from isLandScape and
     * sets a dismiss listener that calls mListener.onDismiss().
     */
    private fun setupWindowFeature(window: Window,
                                   dialog: Dialog,
                                   layoutId: Int,
                                   width: Int,
                                   gravity: Int = Gravity.CENTER,
                                   isCancel: Boolean = false,
                                   height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
                                   backgroundId: Int = 0,
                                   isLandScape: Boolean = false,
                                   mListener: FeatureActionCallback) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layoutId)
        window.setGravity(gravity)
        window.setLayout(width, height)
        window.setBackgroundDrawable(ColorDrawable(backgroundId))
        // isLandScape false selects DialogFeatureAnimation, true selects DialogFeatureAnimationLC.
        if (!isLandScape) {
            window.attributes.windowAnimations = R.style.DialogFeatureAnimation
        } else {
            window.attributes.windowAnimations = R.style.DialogFeatureAnimationLC
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(isCancel)
        dialog.setOnDismissListener {
            mListener.onDismiss()
        }
    }

    /**
     * Shows a code-built AlertDialog held in alertInternetDialog, so it does not take the shared
     * `dialog` slot, though it still yields to it.
     */
    fun customDialogNoInternet(context: Context?, isCancelable: Boolean = false, message: String, action: String = "はい", isSplashScreen: Boolean = false, isVideoDetailFragment: Boolean = false, listener: IDialogListener? = null) {
        // A showing dialog from the builders above blocks this one.
        if (dialog?.isShowing == true) return

        // isInitialized guards the first call; after that, a no-internet dialog already on screen
        // keeps later calls from stacking a second one.
        if (this::alertInternetDialog.isInitialized && alertInternetDialog.isShowing) {
            return
        } else {
            // `dialog` is not showing at this point, so this dismiss only acts on a stale
            // reference.
            dialog?.dismiss()
            // A null context ends the call silently, after the stale dialog is dismissed.
            if (context == null) return

            // Each call makes a new AlertDialog and overwrites the field, so the isShowing check
            // only sees the latest one.
            alertInternetDialog = AlertDialog.Builder(context).create()
            val txtTitle = TextView(context)
            txtTitle.text = message
            txtTitle.setPadding(
                    Utils.convertDpToPixel(context, 15),
                    Utils.convertDpToPixel(context, 15),
                    Utils.convertDpToPixel(context, 15),
                    Utils.convertDpToPixel(context, 5)
            )
            txtTitle.textSize = 15f
            txtTitle.gravity = Gravity.CENTER

            val txtMessage = TextView(context)
            txtMessage.setPadding(
                    Utils.convertDpToPixel(context, 0),
                    Utils.convertDpToPixel(context, 15),
                    Utils.convertDpToPixel(context, 0),
                    Utils.convertDpToPixel(context, 0)
            )
            txtMessage.textSize = 18f
            txtMessage.gravity = Gravity.CENTER
            txtMessage.typeface = Typeface.DEFAULT_BOLD

            // The message TextView is the dialog's whole content view, padded 15dp on three sides
            // and 5dp at the bottom after conversion to pixels.
            alertInternetDialog.setView(txtTitle)
            // isCancelable controls only the back key; outside touches are turned off two lines
            // below.
            alertInternetDialog.setCancelable(isCancelable)
            alertInternetDialog.setButton(AlertDialog.BUTTON_POSITIVE, action) { _, _ ->
                alertInternetDialog.dismiss()
            }
            alertInternetDialog.setCanceledOnTouchOutside(false)
            // Runs on every close, including the positive button, so the listener is called once
            // per dialog whether or not the button was used.
            alertInternetDialog.setOnDismissListener {
                listener?.onDismissDialog()
                if (isSplashScreen || isVideoDetailFragment) listener?.onRefreshFragment()
            }
            if (!alertInternetDialog.isShowing) alertInternetDialog.show()
        }
    }

    /**
     * Shows a one-button report-success notice in a local AlertDialog that takes no listener.
     */
    fun customDialogReport(context: Context?, isCancelable: Boolean = false, action: String = "はい") {
        // Only the shared `dialog` is checked, so this can open on top of a no-internet or request
        // dialog.
        if (dialog?.isShowing == true) return
        dialog?.dismiss()
        if (context == null) return
        // The dialog is local and no field references it, so nothing in this object can dismiss it
        // later except its own button or a cancel.
        val alertDialog = AlertDialog.Builder(context).create()
        val txtTitle = TextView(context)
        txtTitle.text = context.getText(R.string.msg_report_success)
        txtTitle.setPadding(Utils.convertDpToPixel(context, 15), Utils.convertDpToPixel(context, 15), Utils.convertDpToPixel(context, 15), Utils.convertDpToPixel(context, 5))
        txtTitle.textSize = 15f
        txtTitle.gravity = Gravity.CENTER
        alertDialog.setView(txtTitle)
        alertDialog.setCancelable(isCancelable)
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, action) { _, _ ->
            alertDialog.dismiss()
        }
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setOnDismissListener {
            AppVar.dialogUpdating?.dismiss()
        }
        if (!alertDialog.isShowing) alertDialog.show()
    }

    /**
     * Yes/no AlertDialog whose positive button runs one of three listener actions chosen by the
     * flags.
     */
    fun customRequestDialog(
            context: Context?,
            isCancelable: Boolean = false,
            message: String,
            onPurchase: Boolean = false,
            onReport: Boolean = false,
            onDelete: Boolean = false,
            action: String = "はい",
            actionDenice: String = "いいえ",
            mListener: IDialogListener
    ) {
        // Returns without calling mListener if a dialog from the builders above is showing.
        if (dialog?.isShowing == true) return
        dialog?.dismiss()
        if (context == null) return
        val alertDialog = AlertDialog.Builder(context).create()
        val txtTitle = TextView(context)
        txtTitle.text = message
        txtTitle.setPadding(Utils.convertDpToPixel(context, 15), Utils.convertDpToPixel(context, 15), Utils.convertDpToPixel(context, 15), Utils.convertDpToPixel(context, 5))
        txtTitle.textSize = 15f
        txtTitle.gravity = Gravity.CENTER
        alertDialog.setView(txtTitle)
        alertDialog.setCancelable(isCancelable)
        // An empty actionDenice leaves out the negative button, which gives a single-button
        // dialog.
        if (actionDenice.isNotEmpty()) alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, actionDenice) { _, _ ->
            alertDialog.dismiss()
        }
        alertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                action
        ) { _, _ ->
            alertDialog.dismiss()
            // The flags are checked in order, so the first true one wins: onPurchase and onReport
            // both true opens the purchase; all three false calls onRequestToDelete regardless of
            // onDelete.
            if (onPurchase) mListener.onOpenAmazingPurchase() else if (onReport) mListener.onReportVideo() else mListener.onRequestToDelete()
        }
        alertDialog.setOnDismissListener {
            mListener.onDismissDialog()
        }
        alertDialog.setCanceledOnTouchOutside(false)
        // replaces the dismiss listener set just above
        alertDialog.setOnDismissListener {
            AppVar.dialogUpdating?.dismiss()
        }
        // The dialog was just created, so it is not yet showing and show() always runs here.
        if (!alertDialog.isShowing) alertDialog.show()
    }
}
