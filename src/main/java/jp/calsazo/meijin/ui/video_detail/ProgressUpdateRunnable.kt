/*
 * When run, only reads the fragment's updateProgressAction through the replay listener.
 */
package jp.calsazo.meijin.ui.video_detail

internal class ProgressUpdateRunnable(private val listener: SingleClickReplayListener) : Runnable {
    override fun run() {
        val runnable = listener.fragment.updateProgressAction
    }
}
