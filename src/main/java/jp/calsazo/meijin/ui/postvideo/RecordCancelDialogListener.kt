/*
 * Handles the answer to the cancel-recording dialog. Confirming leaves the camera screen using the
 * same steps CloseClick takes when nothing is recorded. Dismissing hides the system UI again.
 */
package jp.calsazo.meijin.ui.postvideo

import android.content.pm.ActivityInfo
import jp.calsazo.meijin.utils.IDialogListener

class RecordCancelDialogListener constructor(private var cancelClick: CloseClick) :
    IDialogListener {

    override fun onRequestToDelete() {
        cancelClick.fragment.mMainActivity.showSystemUI()
        cancelClick.fragment.mMainActivity.onBackPressed()
        val activity = cancelClick.fragment.activity
        activity?.let {
            it.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            cancelClick.fragment.retainInstance = false

        }

    }

    override fun onDismissDialog() {
        cancelClick.fragment.mMainActivity.hideSystemUI()
    }

}
