/*
 * Supplies one shared click listener that ignores every click.
 */
package jp.calsazo.meijin.ui.video_detail

import android.view.View

/**
 * As an object, there is a single instance that can be reused for any number of views.
 */
internal object OnGetUnCheckAmazingSuccessClickListener : View.OnClickListener {
    // Intentionally does nothing.
    override fun onClick(view: View?) {

    }
}
