/*
 * Provides a key listener that swallows every key it receives.
 */
package jp.calsazo.meijin.ui.video_detail

import android.view.KeyEvent
import android.view.View

/**
 * The class is public, but the internal constructor means only code in this module can create one.
 */
class OnGetUnCheckAmazingSuccessKeyListener internal constructor() : View.OnKeyListener {
    // Consumes every key event.
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true tells Android the event is handled, so the view's default key handling
        // never runs.
        return true
    }
}
