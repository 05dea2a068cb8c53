/*
 * Shows a user's exchange history as a paged list and lets the user open an entry or copy its
 * serial code. Every load goes through getListApayHistory to AccountPresenter, and the results
 * come back through the AccountView callbacks onGetListApayHistorySuccess and loadAPIFail. The
 * first load and a pull-to-refresh request from id 0; scrolling to the end requests the items
 * after the last id shown. mArrHistory is the adapter's backing list, and mIsNeedRefresh tells the
 * success callback whether to replace the list or append to it.
 */
package jp.calsazo.meijin.ui.list_exchange_history

import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.ExchangeHistoryAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.ApayHistoryDTO
import jp.calsazo.meijin.models.LoginResponse
import jp.calsazo.meijin.models.response.ApayHistoryResponse
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.ListApayHistoryResponse
import jp.calsazo.meijin.models.response.ListFollowResponse
import jp.calsazo.meijin.models.response.ListFollowerResponse
import jp.calsazo.meijin.models.response.ListVideoResponse
import jp.calsazo.meijin.models.response.MyProfileResponse
import jp.calsazo.meijin.models.response.PasswordResponse
import jp.calsazo.meijin.presenter.AccountPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.AccountView
import jp.calsazo.meijin.view.ItemClickListener
import jp.calsazo.meijin.widget.ApayHistoryDiffCallback
import jp.calsazo.meijin.widget.CustomItemDecoration
import jp.calsazo.meijin.widget.EndlessRecyclerViewScrollListener

import kotlinx.android.synthetic.main.fragment_list_exchange_history.*
import kotlinx.android.synthetic.main.fragment_list_exchange_history.view.*

class ListExchangeHistoryFragment : BaseFragment(R.layout.fragment_list_exchange_history), ItemClickListener,
    SwipeRefreshLayout.OnRefreshListener, AccountView {

    private val component: FragmentComponent by bindComponent()

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    @Inject
    lateinit var faUtils: FaUtils

    @Inject
    lateinit var accountPresenter: AccountPresenter

    // The adapter holds this same list instance, so all updates change it in place and then notify
    // the adapter.
    private var mArrHistory = ArrayList<ApayHistoryDTO>()

    // Set by onRefresh so the next successful response replaces the list with a diff instead of
    // appending, and cleared by both the success and failure callbacks.
    private var mIsNeedRefresh = false

    override fun init(view: View) {
        // Injection has to run first, because the lateinit fields are used in the lines that
        // follow.
        component.inject(this)

        faUtils.pushScreen(R.string.UA0930)

        setupToolbar(getString(R.string.label_exchange_history), true)
        setupRecyclerView()

        // Emptying the list makes the success callback take the plain first-load branch.
        mArrHistory.clear()
        getListApayHistory(isLoadMore = false)
    }

    private fun setupRecyclerView() {
        requireView().rvExchangeList.setEmptyView(requireView().viewEmpty)
        requireView().rvExchangeList.layoutManager = LinearLayoutManager(requireContext())
        requireView().rvExchangeList.itemAnimator = DefaultItemAnimator()
        requireView().rvExchangeList.addItemDecoration(CustomItemDecoration(12))
        requireView().rvExchangeList.adapter = ExchangeHistoryAdapter(mArrHistory, this)
        requireView().rvExchangeList.addOnScrollListener(mLoadMoreListener)
        requireView().swipeRefresh.setOnRefreshListener(this)
    }

    override fun onItemClick(position: Int, view: View?) {
        // The view stays unclickable for 600 ms, so a double tap opens the detail screen only
        // once.
        if (view?.isClickable == true) {
            view.isClickable = false
            navigationAggregator.startRewardApayHistoryFragment(mArrHistory[position].id)
            view.postDelayed({ view.isClickable = true }, 600)
        }
    }

    override fun onCopy(position: Int, view: View?) {
        if (view?.isClickable == true) {
            view.isClickable = false
            Utils.copyClipboard(requireContext(), mArrHistory[position].serial_code)
            Handler().postDelayed({ view.isClickable = true }, 600)
        }
    }

    override fun onRefresh() {
        if (isAdded && isVisible) {
            // The swipe spinner is hidden at once, and isLoading shows progress instead.
            requireView().swipeRefresh.isRefreshing = false
            getListApayHistory(isLoadMore = false)
            // The flag is read when the response arrives, and only then does it decide between
            // replacing and appending.
            mIsNeedRefresh = true
        }
    }

    private fun getListApayHistory(isLoadMore: Boolean) {
        isLoading(true)

        // With 30 items loaded and a last id of 57, the request asks for the items after 57, while
        // 0 asks for the first page.
        val lastId = if (isLoadMore) {
            mArrHistory[mArrHistory.size - 1].id
        } else {
            0L
        }
        accountPresenter.doGetListApayHistory(lastId)
    }

    override fun onGetListApayHistorySuccess(data: ListApayHistoryResponse) {
        super.onGetListApayHistorySuccess(data)

        if (!isAdded) {
            return
        }

        // Reset mIsNeedRefresh
        if (mIsNeedRefresh && mArrHistory.size == 0) {
            // A refresh of an empty list is handled like a first load, so no diff is run against
            // nothing.
            mIsNeedRefresh = false
        }

        when {
            mIsNeedRefresh -> {
                if (data.apay_exchange_histories.size == 0) {
                    mArrHistory.clear()
                    requireView().rvExchangeList.adapter!!.notifyDataSetChanged()
                } else {
                    // The diff is computed before the list is overwritten, so the adapter gets
                    // only the real inserts, removals and changes.
                    val diffResult = DiffUtil.calculateDiff(
                        ApayHistoryDiffCallback(
                            mArrHistory,
                            data.apay_exchange_histories
                        )
                    )
                    mArrHistory.clear()
                    mArrHistory.addAll(data.apay_exchange_histories)
                    diffResult.dispatchUpdatesTo(requireView().rvExchangeList.adapter!!)

                    // The scroll is delayed so the dispatched updates are applied first, and the
                    // null check covers a view destroyed during those 100 ms.
                    Handler().postDelayed({
                        if (rvExchangeList != null) {
                            rvExchangeList.smoothScrollToPosition(0)
                        }
                    }, 100)
                }
            }
            mArrHistory.size == 0 -> {
                mArrHistory.addAll(data.apay_exchange_histories)
                requireView().rvExchangeList.adapter!!.notifyDataSetChanged()
            }
            else -> {
                // With 30 items and a page of 12, the new rows are inserted at position 30 with a
                // count of 12.
                val curSize = mArrHistory.size
                mArrHistory.addAll(data.apay_exchange_histories)
                val dataSize = data.apay_exchange_histories.size
                requireView().rvExchangeList.adapter!!.notifyItemRangeInserted(curSize, dataSize)
                // A page shorter than 30 items means there is nothing more to load
                if (dataSize < 30) {
                    // This path hides progress without the delay and returns before the listener's
                    // loading status is cleared.
                    isLoading(false)
                    return
                }
            }
        }

        // Clearing the status here lets the scroll listener ask for the next page again.
        mLoadMoreListener.setLoadingStatus(false)
        mIsNeedRefresh = false
        Handler().postDelayed({
            isLoading(false)
        }, 600)
    }

    // The status is set before the request so the load is marked in progress while the response is
    // pending.
    private val mLoadMoreListener = object : EndlessRecyclerViewScrollListener() {
        override fun onLoadMore() {
            // Set loading status
            setLoadingStatus(true)

            // Load more
            getListApayHistory(isLoadMore = true)
        }
    }

    override fun loadAPIFail(throwable: Throwable) {
        super.loadAPIFail(throwable)

        if (!isAdded) {
            return
        }

        // Set loading status
        mLoadMoreListener.setLoadingStatus(false)
        mIsNeedRefresh = false
    }
}
