/*
 * Handles the done button of an alert dialog: it closes the dialog, then reports completion
 * through onDone.
 */
package jp.calsazo.meijin.utils

import android.app.Dialog
import android.content.Context
import android.view.View

class AlertDoneClickListener(
    private val dialog: Dialog,
    private val msg: String,
    private val gravity: Int,
    private val isBoldMsg: Boolean,
    private val ctx: Context,
    private val actDoneTitle: Int,
    private val listener: IDialogListener
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Dismiss comes first, so onDone runs with the dialog already closed.
        dialog.dismiss()
        listener.onDone()
    }
}
