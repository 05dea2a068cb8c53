/*
 * Handles the hardware back key on the camera screen. On key-down, if a recording exists, it stops
 * any video still being taken and then triggers the reset button's click.
 */
package jp.calsazo.meijin.ui.postvideo

import android.view.KeyEvent
import android.view.View
import com.otaliastudios.cameraview.CameraView
import jp.calsazo.meijin.R

internal class ApplyKeyListener constructor(
    private var thisApply  : View,
    private var fragment: CameraFragment
) :
    View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

        if (event!!.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if(fragment.recordingVideo != null){
                val cameraView = thisApply?.findViewById<CameraView>(R.id.cameraView)
                if (cameraView != null && cameraView!!.isTakingVideo) {
                    thisApply?.findViewById<CameraView>(R.id.cameraView)?.stopVideo()
                }
                fragment.btnReset.callOnClick()
            }

        }

        // The event is never consumed, so the back press still reaches the other handlers after
        // these steps.
        return false
    }

}
