/*
 * Calls onLoadMore once when downward scrolling of a LinearLayoutManager list fully reveals the
 * last item, as long as the list holds at least the threshold number of items. A loading flag
 * blocks repeat calls until the owner clears it with setLoadingStatus(false).
 */
package jp.calsazo.meijin.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessRecyclerListViewScrollListener(private var mVisibleThreshold: Int = 30) : RecyclerView.OnScrollListener() {

    private var mIsLoading: Boolean = false

    override fun onScrolled(rv : RecyclerView, dx : Int, dy : Int) {
        super.onScrolled(rv, dx, dy)
        if (dy <= 0 || mIsLoading) return

        val layoutManager = rv.layoutManager as LinearLayoutManager
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastCompletelyVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()

        @Suppress("UNUSED_VARIABLE") val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

        // With the default threshold of 30, a list of 20 items never triggers, because its last
        // index 19 is below 29.
        if ((lastCompletelyVisibleItem >= totalItemCount - 1)
            && (firstVisibleItem >= 0)
            && (lastCompletelyVisibleItem >= mVisibleThreshold - 1)) {
            mIsLoading = true
            onLoadMore()
        }
    }

    fun setVisibleThreshold(limit : Int) {
        mVisibleThreshold = limit
    }

    fun setLoadingStatus(value : Boolean) {
        mIsLoading = value
    }

    val isLoadMore : Boolean get() {
        return mIsLoading
    }

    abstract fun onLoadMore()
}
