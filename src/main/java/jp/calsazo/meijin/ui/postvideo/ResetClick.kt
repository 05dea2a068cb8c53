/*
 * Reset-button handler that never resets directly; it shows a confirmation dialog and leaves the
 * work to RecordResetDialogListener.
 */
package jp.calsazo.meijin.ui.postvideo

import android.view.View
import jp.calsazo.meijin.R
import jp.calsazo.meijin.utils.DialogUtil

class ResetClick constructor(var fragment: CameraFragment) : View.OnClickListener {

    override fun onClick(p0: View?) {
        val context = fragment.requireContext()
        val message = fragment.getString(R.string.confirm_reset_recording)
        DialogUtil.customRequestDialog(
            context,
            message = message,
            mListener = RecordResetDialogListener(this)
        )
    }
}
