/*
 * Click handler for the camera screen's close control. With no recording it leaves at once.
 * Otherwise it asks for confirmation in a dialog, and RecordCancelDialogListener repeats the same
 * exit steps if the user confirms.
 */
package jp.calsazo.meijin.ui.postvideo

import android.content.pm.ActivityInfo
import android.view.View
import jp.calsazo.meijin.R
import jp.calsazo.meijin.utils.DialogUtil

class CloseClick constructor(var fragment: CameraFragment) : View.OnClickListener {

    override fun onClick(p0: View?) {

        if (fragment.recordingVideo == null) {
            fragment.mMainActivity.showSystemUI()
            fragment.mMainActivity.onBackPressed()
            val activity = fragment.activity
            // Orientation is forced back to portrait and instance retention is switched off only
            // while the fragment still has an activity.
            activity?.let {
                it.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                fragment.retainInstance = false

            }
        } else {
            val context = fragment.requireContext()
            val message = fragment.getString(R.string.msg_cancel_recording)
            DialogUtil.customRequestDialog(
                context,
                message = message,
                mListener = RecordCancelDialogListener(this)
            )
        }
    }
}
