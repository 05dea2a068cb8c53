package jp.calsazo.meijin.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import jp.calsazo.meijin.utils.Utils

/**
 * Vertical gap between list rows. spaceDp is in dp: every row gets it below, and the first row
 * also above, so the gaps between rows and at both ends are equal.
 */
class CustomItemDecoration(spaceDp: Int) : RecyclerView.ItemDecoration() {

    private val mSpace = Utils.dpToPx(spaceDp)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = mSpace
        }
        outRect.bottom = mSpace
    }
}
