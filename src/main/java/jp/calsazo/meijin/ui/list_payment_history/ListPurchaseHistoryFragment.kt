/*
 * Shows a paged purchase history list with pull-to-refresh and loading of further pages on scroll.
 * Requests go through the injected presenter, which answers through onGetListHistorySuccess or
 * loadAPIFail. One list is shared with the adapter. Each response either replaces that list on
 * refresh or appends to it on a first load or next page, then sends the matching adapter
 * notification. The mIsNeedRefresh flag and the scroll listener's loading status carry state from
 * a request to its response.
 */
package jp.calsazo.meijin.ui.list_payment_history

import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.PurchaseHistoryAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.PurchaseHistoryDTO
import jp.calsazo.meijin.models.response.ListPurchaseResponse
import jp.calsazo.meijin.presenter.PurchasePresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.view.ItemClickListener
import jp.calsazo.meijin.view.PurchaseView
import jp.calsazo.meijin.widget.CustomItemDecoration
import jp.calsazo.meijin.widget.EndlessRecyclerViewScrollListener
import jp.calsazo.meijin.widget.PurchaseHistoryDiffCallback
import jp.calsazo.meijin.widget.RecyclerViewEmptySupport

class ListPurchaseHistoryFragment : BaseFragment(R.layout.fragment_purchase_history),ItemClickListener,SwipeRefreshLayout.OnRefreshListener,PurchaseView {

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    @Inject
    lateinit var purchasePresenter: PurchasePresenter

    private val component: FragmentComponent by bindComponent()
    /**
     * This same instance is handed to PurchaseHistoryAdapter, so every change here must be
     * followed by an adapter notify call.
     */
    private var mArrPurchase = ArrayList<PurchaseHistoryDTO>()

    /**
     * Set by onRefresh so the next successful response replaces the list rather than appending; it
     * is cleared after a completed response or on failure.
     */
    private var mIsNeedRefresh = false
    private val mLoadMoreListener = object : EndlessRecyclerViewScrollListener() {
        override fun onLoadMore() {
            // Marks the listener busy before requesting; the success or failure handler resets it.
            setLoadingStatus(true)
            getListHistory(true)
        }
    }

    override fun init(view: View) {
        // Injection must run before anything uses purchasePresenter.
        component.inject(this)
        setupToolbar(getString(R.string.label_purchase_history), true)
        setupRecyclerView()
        getListHistory(false)
    }

    private fun setupRecyclerView() {
        val rvPaymentList = requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvPaymentList)
        val mViewEmpty = requireView().findViewById<TextView>(R.id.viewEmpty)
        rvPaymentList.setEmptyView(mViewEmpty)
        rvPaymentList.layoutManager = LinearLayoutManager(requireContext())
        rvPaymentList.itemAnimator = DefaultItemAnimator()
        rvPaymentList.addItemDecoration(CustomItemDecoration(12))
        rvPaymentList.adapter = PurchaseHistoryAdapter(mArrPurchase, this)
        rvPaymentList.addOnScrollListener(mLoadMoreListener)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setOnRefreshListener(this)
    }

    override fun onRefresh() {
        if (!isAdded || !isVisible) return
        // The swipe spinner is hidden at once; isLoading shows progress instead.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        getListHistory()
        mIsNeedRefresh = true
    }

    private fun getListHistory(isLoadMore: Boolean = false) {
        isLoading(true)
        // Paging is keyed on the last shown item's id, not a count: if the last row has id 57, the
        // next page request passes 57, while a first load or refresh passes 0.
        val offset = if (isLoadMore) mArrPurchase[mArrPurchase.size - 1].id else 0L
        purchasePresenter.doGetListHistory(offset)
    }

    override fun onGetListHistorySuccess(data: ListPurchaseResponse) {
        super.onGetListHistorySuccess(data)
        if (!isAdded) return

        // A refresh over an empty list is treated as a first load, so rows are simply added.
        if (mIsNeedRefresh && mArrPurchase.size == 0) mIsNeedRefresh = false

        if (mIsNeedRefresh) {
            if (data.purchase_histories.size == 0) {
                mArrPurchase.clear()
                requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvPaymentList).adapter!!.notifyDataSetChanged()
            } else {
                val diffResult: DiffUtil.DiffResult =
                    DiffUtil.calculateDiff(PurchaseHistoryDiffCallback(mArrPurchase, data.purchase_histories))
                mArrPurchase.clear()
                mArrPurchase.addAll(data.purchase_histories)
                diffResult.dispatchUpdatesTo(requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvPaymentList).adapter!!)
                // Delayed 100 ms so the scroll runs after the dispatched updates; the view?. guard
                // skips it if the view is gone.
                Handler().postDelayed({
                    view?.findViewById<RecyclerViewEmptySupport>(R.id.rvPaymentList)?.smoothScrollToPosition(0)
                }, 100)
            }
        } else {
            if (mArrPurchase.size == 0) {
                mArrPurchase.addAll(data.purchase_histories)
                requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvPaymentList).adapter!!.notifyDataSetChanged()
            } else {
                val startIndex = mArrPurchase.size
                mArrPurchase.addAll(data.purchase_histories)
                val numberAdded = data.purchase_histories.size
                requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvPaymentList)
                    .adapter!!.notifyItemRangeInserted(startIndex, numberAdded)
                // A next page of fewer than 30 rows returns before setLoadingStatus(false),
                // leaving the scroll listener marked as loading.
                if (numberAdded < 30) {
                    isLoading(false)
                    return
                }
            }
        }

        mLoadMoreListener.setLoadingStatus(false)
        mIsNeedRefresh = false
        // The loading indicator is hidden 600 ms later, not immediately.
        Handler().postDelayed({ isLoading(false) }, 600)
    }

    override fun loadAPIFail(throwable: Throwable) {
        super.loadAPIFail(throwable)
        if (!isAdded) return

        // Resetting both flags lets a later scroll or pull start a new request.
        mLoadMoreListener.setLoadingStatus(false)
        mIsNeedRefresh = false
    }

    override fun onItemClick(position: Int, view: View?) {}
}
