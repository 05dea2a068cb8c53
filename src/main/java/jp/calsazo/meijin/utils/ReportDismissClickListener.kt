/*
 * Handles a button by dismissing the AlertDialog it was built with, not the DialogInterface passed
 * to onClick.
 */
package jp.calsazo.meijin.utils

import android.app.AlertDialog
import android.content.DialogInterface

class ReportDismissClickListener(
    private val dialog: AlertDialog,
): DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface?, which: Int) {
        this.dialog.dismiss()
    }
}
