/*
 * Builds and shows Android AlertDialogs and does nothing when the Context is null. The two confirm
 * variants differ only in message type and send both buttons to one click listener. showAlert has
 * a single button that just dismisses the dialog, and reports the close through an
 * IAlertDialogListener. Every dialog posts a HideUISystemEvent on the default EventBus when it is
 * dismissed.
 */
package jp.calsazo.meijin.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.SpannableStringBuilder
import jp.calsazo.meijin.event.HideUISystemEvent
import org.greenrobot.eventbus.EventBus

object AlertUtils {
    /**
     * Both buttons share callback, so it must tell them apart by its which argument,
     * BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    fun showConfirmAlert(
        context: Context?,
        message: String,
        okTitle: String,
        cancelTitle: String = "",
        isCancelable: Boolean = false,
        callback: DialogInterface.OnClickListener
    ) {
        if (context == null) {
            return
        }

        val builder = AlertDialog.Builder(context)
        builder.setCancelable(isCancelable)
        builder.setMessage(message)
        val dialog = builder.create()
        dialog?.setCanceledOnTouchOutside(isCancelable)
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, okTitle, callback)
        // An empty cancelTitle, the default, leaves only the positive button.
        if (cancelTitle.isNotEmpty()) {
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelTitle, callback)
        }
        // Runs on any dismissal: button taps, and also back press or outside touch when
        // isCancelable is true.
        dialog.setOnDismissListener {
            EventBus.getDefault().post(HideUISystemEvent())
        }
        dialog.show()
    }

    /**
     * Takes a SpannableStringBuilder so that spans in the message keep their styling; otherwise it
     * matches the String overload.
     */
    fun showConfirmAlert(
        context: Context?,
        message: SpannableStringBuilder,
        okTitle: String,
        cancelTitle: String = "",
        isCancelable: Boolean = false,
        callback: DialogInterface.OnClickListener
    ) {
        if (context == null) {
            return
        }

        val builder = AlertDialog.Builder(context)
        builder.setCancelable(isCancelable)
        builder.setMessage(message)
        val dialog = builder.create()
        dialog?.setCanceledOnTouchOutside(isCancelable)
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, okTitle, callback)
        if (cancelTitle.isNotEmpty()) {
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelTitle, callback)
        }
        dialog.setOnDismissListener {
            EventBus.getDefault().post(HideUISystemEvent())
        }
        dialog.show()
    }


    fun showAlert(
        context: Context?,
        isCancelable: Boolean = false,
        message: String,
        action: String = "はい",
        title: String = "",
        listener: IAlertDialogListener? = null
    ) {
        if (context == null) return

        val dialog = AlertDialog.Builder(context).create()
        dialog.setMessage(message)
        dialog.setCancelable(isCancelable)
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, action,
            DialogInterface.OnClickListener { dialog2, which ->
                dialog.dismiss()
            })
        // Outside touches never close this dialog, even when isCancelable lets the back key cancel
        // it.
        dialog.setCanceledOnTouchOutside(false)
        // Fires after both button taps and cancels, so actionDoneClick runs before the event on
        // every close.
        dialog.setOnDismissListener {
            listener?.actionDoneClick()
            EventBus.getDefault().post(HideUISystemEvent())
        }
        // "0" is treated as "no title"
        if (title.isNotEmpty() && title != "0") {
            dialog.setTitle(title)
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }
}
