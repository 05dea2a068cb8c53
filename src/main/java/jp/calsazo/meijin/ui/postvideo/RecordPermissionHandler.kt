/*
 * Decides what a record press does after permissions are granted. A closed camera is opened. While
 * video is being taken, a press after at least 3,000 ms stops it, and reaching 59,000 ms with an
 * existing recording triggers a merge. When no video is being taken, the same limit either
 * triggers the merge or, below it, disables the button and starts a new snapshot capture.
 * Cancelling the permission prompt posts a sticky GoTopEvent.
 */
package jp.calsazo.meijin.ui.postvideo

import android.content.Context
import com.otaliastudios.cameraview.CameraView
import java.util.ArrayList
import jp.calsazo.meijin.R
import jp.calsazo.meijin.event.GoTopEvent
import jp.calsazo.meijin.permission.PermissionHandler
import jp.calsazo.meijin.utils.LogUtil
import org.greenrobot.eventbus.EventBus

class RecordPermissionHandler constructor(private var recordClick: RecordClick) :
    PermissionHandler() {

    override fun onGranted() {
        val cameraView = recordClick.fragment.requireView().findViewById<CameraView>(R.id.cameraView)
        if (cameraView.isOpened) {
            if (recordClick.fragment.requireView().findViewById<CameraView>(R.id.cameraView).isTakingVideo) {
                // Missing progress counts as 0 ms, so such a press is always ignored by the check
                // below.
                var currentPosition = 0L
                if (recordClick.fragment.valueProgress.value != null) {
                    currentPosition = recordClick.fragment.valueProgress.value as Long
                }
                // Presses under 3,000 ms of progress are ignored, e.g. at 2,500 ms the video keeps
                // recording.
                if (currentPosition < 3000) {
                    return
                }
                recordClick.fragment.requireView().findViewById<CameraView>(R.id.cameraView).stopVideo()
                recordClick.fragment.btnRecord.enableRecording(false)
                recordClick.fragment.btnRecord.isEnabled = true

                var duration = 0
                if (recordClick.fragment.valueProgress.value != null) {
                    duration = (recordClick.fragment.valueProgress.value as Long).toInt()
                }



                // Merging happens only at 59,000 ms or more; a clip stopped at, say, 30,000 ms is
                // not merged here.
                if (recordClick.fragment.recordingVideo != null && duration >= 59000L) {
                    recordClick.fragment.mergeVideo()
                }


            } else {
                val duration = if (recordClick.fragment.valueProgress.value != null) {
                (recordClick.fragment.valueProgress.value as Long).toInt()
                        } else 0
                // At the limit, no new capture starts, e.g. 59,500 ms goes straight to merging.
                if (recordClick.fragment.recordingVideo != null && duration >= 59000L) {
                    LogUtil.log("Can not recording .....")
                    recordClick.fragment.btnRecord.enableRecording(false)
                    recordClick.fragment.mergeVideo()
                } else {
                    recordClick.fragment.btnRecord.isEnabled = false
                    recordClick.fragment.captureVideoSnapshot()
                }
            }
        } else {
            recordClick.fragment.startCamera(100)
        }
    }

    override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {
        LogUtil.log("onDenied")
    }

    override fun onCanceled() {
        EventBus.getDefault().postSticky(GoTopEvent())
    }

}
