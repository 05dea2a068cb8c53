/*
 * Handles the delete action of the feature dialog: it closes the dialog and forwards the tap to
 * FeatureActionCallback.
 */
package jp.calsazo.meijin.utils

import android.app.Dialog
import android.view.View

import jp.calsazo.meijin.ui.video_detail.FeatureActionCallback

class FeatureDeleteClickListener(
    private val dialog: Dialog,
    private val listener : FeatureActionCallback,
    private val isOwner : Boolean,
    private val isWipe : Boolean,
    private val isFav : Boolean,
    private val isLogin : Boolean,
    private val isApiFail : Boolean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        // The callback hears of the dismissal before the delete request, in that order.
        listener.onDialogDismiss()
        listener.onDeleteVideo()
    }
}
