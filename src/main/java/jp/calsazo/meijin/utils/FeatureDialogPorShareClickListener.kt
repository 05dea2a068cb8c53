/*
 * Handles the share action: it dismisses the dialog, notifies onDialogDismiss, then requests
 * onShareVideo.
 */
package jp.calsazo.meijin.utils

import android.app.Dialog
import android.view.View

import jp.calsazo.meijin.ui.video_detail.FeatureActionCallback

class FeatureDialogPorShareClickListener(
    private val dialog: Dialog,
    private val listener : FeatureActionCallback,
    private val isFav : Boolean,
    private val isOwner : Boolean,
    private val isWipe : Boolean,
    private val isLogin : Boolean,
    private val isApiFail : Boolean
) : View.OnClickListener{
    override fun onClick(v: View?) {
        dialog.dismiss()
        // The calling order is fixed as dismiss, onDialogDismiss, onShareVideo; swapping the steps
        // changes what the callback sees first.
        listener.onDialogDismiss()
        listener.onShareVideo()
    }
}
