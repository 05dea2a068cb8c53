package jp.calsazo.meijin.widget

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Abstract class handling scroll event of NestedScrollView in case of RecyclerView
 * 1) This class release onLoadMore() in case of down direction reach
 * 2) You can set margin
 * 3) You can reset isLoading status
 */
abstract class CustomNestedScrollViewListener : NestedScrollView.OnScrollChangeListener {
    private var previousTotalItemCount = 0
    private var mIsLoading = false
    /**
     * Must be set through setRecyclerView before the first scroll event, or this throws.
     */
    private lateinit var rv: RecyclerViewEmptySupport
    private var visibleThresholdDistance = 300
    private var margin = 0

    /**
     * Abstract function load more in case of detect event scroll to already end
     */
    abstract fun onLoadMore()

    /**
     * Override function onScrollChange of NestedScrollView to detect scroll down event or initial state
     */
    override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // While loading, scroll events do nothing until setLoadingStatus(false).
        if (mIsLoading) return
        val linearLayout = rv.layoutManager as LinearLayoutManager
        // Pixels left below the viewport. For example, child bottom 2000, height 1500 and scrollY
        // 300 give 200.
        val diff = v?.getChildAt(v.childCount - 1)?.bottom?.minus((v.height + v.scrollY))
        val totalItemCount = linearLayout.itemCount
        // A shrunk list, such as after a refresh, lowers the baseline count.
        if (totalItemCount < previousTotalItemCount) {
            previousTotalItemCount = totalItemCount
            // An empty list blocks loading until setLoadingStatus(false).
            if (totalItemCount == 0) mIsLoading = true
        }
        if (mIsLoading && totalItemCount > previousTotalItemCount) {
            mIsLoading = false
            previousTotalItemCount = totalItemCount
        }
        if (diff != null) {
            // Only downward scrolls trigger a load. With margin 0, a diff of 200 is within 300 and
            // loads.
            if (scrollY > oldScrollY && !mIsLoading && (diff+margin) <= visibleThresholdDistance) {
                mIsLoading = true
                onLoadMore()
            }
        }
    }

    fun setRecyclerView(recyclerView: RecyclerViewEmptySupport) {
        rv = recyclerView
    }

    /**
     * The margin is added to the distance. For example, margin 100 with distance 250 gives 350,
     * which is over 300, so no load happens.
     */
    fun setMargin(number: Int) {
        margin = number
    }
    /**
     * Callers must pass false after a load finishes, or onLoadMore is never called again.
     */
    fun setLoadingStatus(value: Boolean) {
        mIsLoading= value
    }
    fun isLoadMore(): Boolean {
        return mIsLoading
    }
}
