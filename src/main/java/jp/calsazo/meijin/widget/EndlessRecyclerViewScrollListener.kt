package jp.calsazo.meijin.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Listener for recyclerView load more items
 */
abstract class EndlessRecyclerViewScrollListener : RecyclerView.OnScrollListener() {

    private var mVisibleThreshold = 30         // The minimum amount of items that must be loaded before loading more.
    private var mIsLoading: Boolean = false


    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(rv, dx, dy)

        // Any scroll callback counts, including dy = 0 ones, so a list already showing its last
        // item can load without a user scroll.
        if (mIsLoading) return

        val linearLayoutManager = rv.layoutManager as LinearLayoutManager
        val totalItemCount = linearLayoutManager.itemCount
        val lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition()
        // With the default threshold of 30, the last fully visible position must be at least 29.
        if (lastVisibleItemPosition >= totalItemCount - 1               // last item is fully visible
            && lastVisibleItemPosition >= mVisibleThreshold - 1) {      // at least the threshold count is loaded
            mIsLoading = true
            onLoadMore()
        }
    }

    fun setVisibleThreshold(limit: Int) {
        mVisibleThreshold = limit
    }

    fun setLoadingStatus(value: Boolean) {
        mIsLoading = value
    }

    val isLoadMore: Boolean get() {
        return mIsLoading
    }

    abstract fun onLoadMore()
}
