/*
 * Once permissions are granted, opens the camera after the given delay by posting a
 * StartCameraRunnable. A denial is only logged, and cancelling posts a sticky GoTopEvent.
 */
package jp.calsazo.meijin.ui.postvideo

import android.content.Context
import android.os.Handler
import java.util.ArrayList
import jp.calsazo.meijin.event.GoTopEvent
import jp.calsazo.meijin.permission.PermissionHandler
import jp.calsazo.meijin.utils.LogUtil
import org.greenrobot.eventbus.EventBus

class StartCameraPermission constructor(var fragment: CameraFragment, private var delay: Long) :
    PermissionHandler() {

    override fun onGranted() {
        // The no-argument Handler binds to the current thread's looper, so the runnable runs on
        // the thread that received the grant.
        val handler = Handler()
        val runnable = StartCameraRunnable(this)
        handler.postDelayed(runnable, delay)
    }

    override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {
        LogUtil.log("onDenied")
    }

    override fun onCanceled() {
        super.onCanceled()
        EventBus.getDefault().postSticky(GoTopEvent())
    }

}
