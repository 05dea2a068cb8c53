/*
 * Opens the top fragment without animation on click, then blocks clicks on the stored view for 600
 * ms. Clicks are ignored while seeking, or while IS_FIRST_TIME is missing or true.
 */
package jp.calsazo.meijin.ui.video_detail

import android.content.SharedPreferences
import android.os.Handler
import android.view.View
import jp.calsazo.meijin.models.TransitionStyle

internal class FirstTimeClickListener(
        private val fragment: VideoDetailFragment,
        private val preferences: SharedPreferences,
        val view: View
) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (fragment.isSeeking) {
            return
        }
        if (preferences.getBoolean("IS_FIRST_TIME", true)) {
            return
        }

        this.view.isClickable = false
        fragment.navigationAggregator.startTopFragment(
                isAdd = true, transition = TransitionStyle.NO_ANIM,
                source = fragment)
        // Handler() binds to the current thread's looper.
        Handler().postDelayed(DelayedClickableRunnable(this), 600)
    }
}
