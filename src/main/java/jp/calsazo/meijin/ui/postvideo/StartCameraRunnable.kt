/*
 * Runnable that opens the fragment's camera view only if it is not open yet, so a delayed or
 * repeated start leaves an open camera alone.
 */
package jp.calsazo.meijin.ui.postvideo

import com.otaliastudios.cameraview.CameraView
import jp.calsazo.meijin.R

internal class StartCameraRunnable constructor(private var permissionHandler: StartCameraPermission) :
    Runnable {

    override fun run() {
        val cameraView = permissionHandler.fragment.requireView().findViewById<CameraView>(R.id.cameraView)
        if (cameraView != null && !cameraView.isOpened) {
            permissionHandler.fragment.requireView().findViewById<CameraView>(R.id.cameraView).open()
        }
    }
}
