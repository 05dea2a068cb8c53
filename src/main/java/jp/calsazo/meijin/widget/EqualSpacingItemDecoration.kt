/*
 * Adds spacing around RecyclerView items using rules for horizontal lists, vertical lists or
 * grids. The mode comes from the constructor, or, when it is left at -1, it is resolved from the
 * layout manager on the first offset request and kept after that. In grid mode, header items get
 * no spacing, and each column gets the same total horizontal offset, up to integer rounding.
 */
package jp.calsazo.meijin.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class EqualSpacingItemDecoration(private var mSpacing: Int, private var mDisplayMode: Int = -1, private val includeEdge: Boolean, private val headerNum: Int) : RecyclerView.ItemDecoration() {
    companion object {
        const val HORIZONTAL = 0
        const val VERTICAL = 1
        const val GRID = 2
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val viewHolder = parent.getChildViewHolder(view)
        setSpacingForDirection(outRect, parent, viewHolder.adapterPosition, state.itemCount, view)
    }

    private fun resolveDisplayMode(layoutManager: RecyclerView.LayoutManager): Int {
        if (layoutManager is GridLayoutManager) {
            return GRID
        }

        // A layout manager that is not a grid is classed by its scroll direction alone.
        return if (layoutManager.canScrollHorizontally()) HORIZONTAL else VERTICAL
    }

    private fun setSpacingForDirection(outRect: Rect,
                                       parent: RecyclerView,
                                       itemPosition: Int,
                                       itemCount: Int,
                                       view: View) {
        val layoutManager = parent.layoutManager
        // The mode is resolved on the first call, because only then is the parent's layout manager
        // available. The result overwrites mDisplayMode, so later calls skip this step.
        when (mDisplayMode == -1) {
            true -> {
                if (layoutManager != null) {
                    mDisplayMode = resolveDisplayMode(layoutManager)
                } else {
                    throw NullPointerException()
                }
            }
            false -> {
            }
        }

        when (mDisplayMode) {
            HORIZONTAL -> {
                outRect.left = mSpacing
                // Only the last item gets a right gap, so neighbouring items are separated by one
                // spacing, the next item's left, and not by two.
                outRect.right = if (itemPosition == itemCount - 1) mSpacing else 0
                outRect.bottom = mSpacing
                outRect.top = mSpacing
            }
            VERTICAL -> {
                outRect.left = mSpacing
                outRect.right = mSpacing
                outRect.top = mSpacing
                outRect.bottom = if (itemPosition == itemCount - 1) mSpacing else 0
            }
            GRID -> {
                if (layoutManager is GridLayoutManager) {
                    // Header items get negative positions here and fall through to zero offsets
                    // below.
                    val position = parent.getChildAdapterPosition(view) - headerNum
                    // position excluding header items
                    val spanCount = layoutManager.spanCount
                    if (position >= 0) {
                        val column = position % spanCount // item column
                        // Example with spacing 30, 3 columns and edges included: column 0 gets
                        // left 30 and right 10, column 1 gets 20 and 20, and column 2 gets 10 and
                        // 30. Each inner gap is 30 and each column totals 40.
                        if (includeEdge) {
                            // spacing - column * ((1f / spanCount) * spacing)
                            outRect.left = mSpacing - column * mSpacing / spanCount
                            // (column + 1) * ((1f / spanCount) * spacing)
                            outRect.right = (column + 1) * mSpacing / spanCount

                            // Only the first row gets a top gap, but every row gets a bottom gap,
                            // so rows sit one spacing apart.
                            if (position < spanCount) { // top edge
                                outRect.top = mSpacing
                            }
                            outRect.bottom = mSpacing // item bottom
                        } else {
                            // column * ((1f / spanCount) * spacing)
                            outRect.left = column * mSpacing / spanCount
                            // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                            outRect.right = mSpacing - (column + 1) * mSpacing / spanCount
                            // Without edges, the same example gives column 0 left 0 and right 20,
                            // and column 2 left 20 and right 0. Only rows after the first get a
                            // top gap.
                            if (position >= spanCount) {
                                outRect.top = mSpacing // item top
                            }
                        }
                    } else {
                        outRect.left = 0
                        outRect.right = 0
                        outRect.top = 0
                        outRect.bottom = 0
                    }
                }
            }
        }
    }
}
