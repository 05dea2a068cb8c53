/*
 * Single-click handler that replays the video unless the fragment is seeking. It then clears the
 * pause and end flags and posts ProgressUpdateRunnable to the fragment's handler.
 */
package jp.calsazo.meijin.ui.video_detail

import android.view.View
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.widget.OnSingleClickListener

class SingleClickReplayListener(val fragment : VideoDetailFragment, l: Long) : OnSingleClickListener(l)  {
    override fun onSingleClick(v: View) {
        if (fragment.isSeeking) {
            return
        }
        LogUtil.i("---------- check replay -------------")
        fragment.replayVideo()
        fragment.isPlayerPause = false
        fragment.handler.post(ProgressUpdateRunnable(this))
        fragment.isVideoEnd = false
    }
}
