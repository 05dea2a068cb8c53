package jp.calsazo.meijin.widget.swipe.tools

import android.view.View

/**
 * Parallax for swipe-back: while the top screen slides away, the activity below it
 * (WxSwipeBackActivityManager) follows from a third of the width to the left. With a single
 * activity there is nothing below, and this does nothing.
 */
object Util {

    @JvmStatic
    fun onPanelSlide(fraction: Float) {
        val activity = WxSwipeBackActivityManager.getInstance().getPenultimateActivity() ?: return
        val content = activity.window?.decorView?.findViewById<View>(android.R.id.content) ?: return
        // At rest (0) and when fully swiped (1) the view below sits at its own place.
        content.translationX = if (fraction <= 0f || fraction >= 1f) {
            0f
        } else {
            -content.width / 3f * (1f - fraction)
        }
    }
}
