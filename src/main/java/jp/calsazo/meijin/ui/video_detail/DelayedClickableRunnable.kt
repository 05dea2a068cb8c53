/*
 * Makes the listener's view clickable again after FirstTimeClickListener's delay.
 */
package jp.calsazo.meijin.ui.video_detail

internal class DelayedClickableRunnable(private val listener : FirstTimeClickListener) : Runnable {
    override fun run() {
        listener.view.isClickable = true
    }
}
