/*
 * Handles a dialog button: if isSplashScreen or isVideoDetailFragment is set, it calls
 * onRefreshFragment, then it dismisses the stored dialog.
 */
package jp.calsazo.meijin.utils

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView

class NoInternetClickListener(
    private val dialog: AlertDialog,
    private val textView: TextView,
    private val isCancelable: Boolean,
    private val action: String,
    private val isSplashScreen: Boolean,
    private val listener: IDialogListener?,
    private val isVideoDetailFragment: Boolean
) : DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (isSplashScreen){
            // The listener must be non-null whenever either flag is true, or the !! throws before
            // dismiss runs.
            listener!!.onRefreshFragment()
        }else{
            if (isVideoDetailFragment){
                listener!!.onRefreshFragment()
            }
        }
        this.dialog.dismiss()
    }
}
