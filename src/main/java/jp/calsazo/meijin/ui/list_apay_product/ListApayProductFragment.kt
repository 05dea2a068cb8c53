/*
 * Shows ApayProductDTO items in a two-column grid and adds pages as the user scrolls. Rows come
 * from PointPresenter, and its replies arrive in onGetListApayProductSuccess or loadAPIFail. The
 * fragment, its adapter and the diff step all share mArrProduct. Each request sends the id of the
 * last loaded item as a cursor, or 0 for a first load or a pull-to-refresh. Two flags steer the
 * flow: isShowDetail blocks requests after a row is opened, and mIsNeedRefresh makes the next
 * success replace the list instead of extending it.
 */
package jp.calsazo.meijin.ui.list_apay_product

import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.PointExchangeAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.ApayProductDTO
import jp.calsazo.meijin.models.response.ListApayProductResponse
import jp.calsazo.meijin.presenter.PointPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.ItemClickListener
import jp.calsazo.meijin.view.PointView
import jp.calsazo.meijin.widget.ApayProductDiffCallback
import jp.calsazo.meijin.widget.EndlessRecyclerViewScrollListener
import jp.calsazo.meijin.widget.EqualSpacingItemDecoration
import jp.calsazo.meijin.widget.RecyclerViewEmptySupport

class ListApayProductFragment : BaseFragment(R.layout.fragment_list_apay_product), ItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, PointView {
    /**
     * Set when a row opens a detail screen, and cleared by pull-to-refresh and by load-more, so
     * only those two paths lift the block.
     */
    private var isShowDetail: Boolean = false
    @Inject lateinit var faUtils: FaUtils
    @Inject lateinit var pointPresenter: PointPresenter
    @Inject lateinit var navigationAggregator: NavigationAggregator

    override fun init(view: View) {
        // Must run first, because the next steps use the injected faUtils and pointPresenter.
        component.inject(this)
        faUtils.pushScreen(R.string.UA0920)
        setupToolbar(getString(R.string.label_point_exchange), true)
        setupRecyclerView()
        getListApayProduct(false)
    }

    private var mIsNeedRefresh = false
    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvPointExchangeList).apply {
            setEmptyView(requireView().findViewById<TextView>(R.id.viewEmpty))
            layoutManager = GridLayoutManager(requireContext(), 2)
            addOnScrollListener(mLoadMoreListener)
            // 16dp spacing in grid mode for the two-column grid.
            addItemDecoration(EqualSpacingItemDecoration(Utils.dpToPx(16), EqualSpacingItemDecoration.GRID, true, 0))
            // The adapter gets mArrProduct itself, so the later changes to that list followed by
            // notify calls are what update the grid.
            adapter = PointExchangeAdapter(mArrProduct, this@ListApayProductFragment)
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).apply {
            setOnRefreshListener(this@ListApayProductFragment)
        }
    }

    override fun onItemClick(position: Int, view: View?) {
        view?.let {
            if (it.isClickable) {
                // The view stays unclickable for 600 ms after a tap, so a second tap in that
                // window is ignored.
                it.isClickable = false
                isShowDetail = true
                navigationAggregator.startRewardApayProductFragment(mArrProduct[position].id)
                //delay to prevent repeatedly clicking on the same row too fast
                it.postDelayed({ it.isClickable = true }, 600L)
            }
        }
    }

    //Pull To Refresh
    override fun onRefresh() {
        if (isAdded && isVisible) {
            isShowDetail = false
            // The swipe spinner is cleared at once, and progress for the new request is then shown
            // through isLoading.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            getListApayProduct(false)
            // The success handler reads this flag to choose the replace path over the append path.
            mIsNeedRefresh = true
        }
    }

    private val component: FragmentComponent by bindComponent(this)
    private val mArrProduct = ArrayList<ApayProductDTO>()

    private fun getListApayProduct(isLoadMore: Boolean) {
        // While a detail screen is flagged as open, no request is sent.
        if (isShowDetail) return
        isLoading(true)
        pointPresenter.doGetListApayProduct(when {
            // Load-more assumes at least one item is loaded, because it sends the last item's id
            // as the paging cursor.
            isLoadMore -> mArrProduct[mArrProduct.size - 1].id
            else -> 0L
        })
    }

    override fun onGetListApayProductSuccess(data: ListApayProductResponse) {
        super.onGetListApayProductSuccess(data)
        // A reply that arrives after the fragment is detached is dropped.
        if (!isAdded) return
        // An empty refresh result clears the shown list and drops refresh mode, so the empty
        // branch shows the empty view.
        if (mIsNeedRefresh && data.apay_products.size == 0) {
            mArrProduct.clear()
            mIsNeedRefresh = false
        }
        when {
            mIsNeedRefresh -> {
                when {
                    data.apay_products.size == 0 -> {
                        mArrProduct.clear()
                        requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvPointExchangeList).adapter!!.notifyDataSetChanged()
                    }
                    else -> {
                        // The diff is computed before the list is cleared, because
                        // ApayProductDiffCallback is given mArrProduct itself as the old list.
                        val diffResult = DiffUtil.calculateDiff(ApayProductDiffCallback(mArrProduct, data.apay_products))
                        mArrProduct.clear()
                        mArrProduct.addAll(data.apay_products)
                        diffResult.dispatchUpdatesTo(requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvPointExchangeList).adapter!!)
                        // The scroll to the top waits 100 ms, and it uses the null-safe view
                        // lookup in case the view is gone by then.
                        Handler().postDelayed({ view?.findViewById<RecyclerViewEmptySupport>(R.id.rvPointExchangeList)?.smoothScrollToPosition(0) }, 100)
                    }
                }
            }
            // On a first load, the whole page is put into the empty list and the adapter is fully
            // refreshed.
            mArrProduct.size == 0 -> {
                mArrProduct.addAll(data.apay_products)
                requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvPointExchangeList).adapter!!.notifyDataSetChanged()
            }
            else -> {
                // New rows are inserted from the old size. For example, with 30 items already
                // shown and 12 received, this calls notifyItemRangeInserted(30, 12).
                val currSize = mArrProduct.size
                mArrProduct.addAll(data.apay_products)
                val size = data.apay_products.size
                requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvPointExchangeList).adapter!!.notifyItemRangeInserted(currSize, size)
                // A page smaller than 30 returns before the loading-status reset below, so the
                // listener keeps the status that onLoadMore set.
                if (size < 30) {
                    isLoading(false)
                    //Cut off loading more
                    return
                }
            }
        }
        mLoadMoreListener.setLoadingStatus(false)
        mIsNeedRefresh = false
        // Hiding the loading state is delayed by 600 ms after a full page, a first load or a
        // refresh.
        Handler().postDelayed({
            isLoading(false)
        }, 600L)
    }

    private val mLoadMoreListener = object : EndlessRecyclerViewScrollListener() {
        override fun onLoadMore() {
            // Clears a block left by an earlier row tap, so getListApayProduct is not skipped.
            isShowDetail = false
            setLoadingStatus(true)
            getListApayProduct(true)
        }
    }

    override fun loadAPIFail(throwable: Throwable) {
        super.loadAPIFail(throwable)
        if (!isAdded) return
        // After a failure, the load-more status is reset so a later scroll can retry, and the
        // refresh flag is dropped so the next reply is not treated as a refresh.
        mLoadMoreListener.setLoadingStatus(false)
        mIsNeedRefresh = false
    }
}
