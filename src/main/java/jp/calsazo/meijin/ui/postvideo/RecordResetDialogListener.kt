/*
 * Handles the reset-confirmation dialog. Confirming resets the fragment's view and then sets the
 * camera up again. Dismissing hides the system UI.
 */
package jp.calsazo.meijin.ui.postvideo

import jp.calsazo.meijin.utils.IDialogListener

class RecordResetDialogListener constructor(private var resetClick: ResetClick) :
    IDialogListener {

    override fun onRequestToDelete() {
        this.resetClick.fragment.resetView()
        this.resetClick.fragment.setupCamera()
    }

    override fun onDismissDialog() {
        resetClick.fragment.mMainActivity.hideSystemUI()
    }
}
