/*
 * Handles the cancel button of a confirm dialog: it closes the dialog and, when a listener was
 * given, calls onCancel.
 */
package jp.calsazo.meijin.utils

import android.app.Dialog
import android.content.Context
import android.view.View

class ConfirmCancelClickListener(
    private val dialog: Dialog,
    private val msg: String,
    private val isBoldMsg: Boolean,
    private val isVisibleBtnCancel: Boolean,
    private val listener: IDialogListener?,
    private val isChangeCancelTitle: Boolean,
    private val ctx: Context,
    private val actCancelTitle: Int,
    private val colorCancel: Int,
    private val actDoneTitle: Int,
    private val colorDone: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        // With a null listener, the tap only closes the dialog.
        listener?.onCancel()
    }
}
