/*
 * Shows the user's favourite videos in a three-column grid and loads further pages as the outer
 * scroll view reaches the end. getListVideo asks the injected presenter for a page, keyed by the
 * last held video id or "0" for the first page. onGetListFavouriteSuccess then diffs in a full
 * refresh, fills an empty list, or appends a page. mArrVideo is the list instance shared with the
 * adapter. The flags mIsProcessing, mIsNeedRefresh and mDenyLoadMore decide which branch runs and
 * whether the scroll listener may request more.
 */
package jp.calsazo.meijin.ui.mypage

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager

import javax.inject.Inject

import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.ListFavoriteAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.models.response.ListVideoResponse
import jp.calsazo.meijin.presenter.AccountPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.AccountView
import jp.calsazo.meijin.view.ItemClickListener
import jp.calsazo.meijin.widget.CustomNestedScrollViewListener
import jp.calsazo.meijin.widget.EqualSpacingItemDecoration
import jp.calsazo.meijin.widget.RecyclerViewEmptySupport
import jp.calsazo.meijin.widget.VideoDiffCallback

class MyFavoriteFragment : BaseFragment(R.layout.my_favorite_layout), ItemClickListener, AccountView {

    /**
     * Set by getListVideo and cleared by a 600 ms timer rather than by the response, so repeat
     * requests within that window are dropped.
     */
    private var mIsProcessing = false

    private var mArrVideo = arrayListOf<VideoDTO>()

    @Inject
    lateinit var accountPresenter: AccountPresenter

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    private val component by bindComponent<FragmentComponent>()

    /**
     * Set by onRefresh so that the next success replaces the list through DiffUtil instead of
     * appending to it.
     */
    private var mIsNeedRefresh: Boolean = false
    /**
     * Set when an appended page holds fewer than 30 items; onLoadMore then stops requesting pages
     * until a later success or loadAPIFail clears it.
     */
    private var mDenyLoadMore: Boolean = false

    override fun init(view: View) {
        component.inject(this)
        setupRecyclerView()
    }

    fun onRefresh() {
        if (!isAdded || mIsProcessing) return
        getListVideo(false)

        // Marks the pending response as a refresh for the success callback.
        mIsNeedRefresh = true
    }

    private fun setupRecyclerView() {

        // 一覧
        val rvMyFavorite = requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvMyFavorite)
        val lnEmptyLayout = requireView().findViewById<LinearLayout>(R.id.viewEmpty)
        rvMyFavorite.setEmptyView(lnEmptyLayout)
        rvMyFavorite.layoutManager = GridLayoutManager(requireContext(), 3)
        rvMyFavorite.itemAnimator = DefaultItemAnimator()
        rvMyFavorite.addItemDecoration(EqualSpacingItemDecoration(Utils.dpToPx(3), EqualSpacingItemDecoration.GRID, true, 0))
        // Load-more is driven by the outer NestedScrollView's scroll events; the listener is given
        // the grid so onLoadMore can read its layout manager.
        mLoadMoreListener.setRecyclerView(rvMyFavorite)
        requireView().findViewById<NestedScrollView>(R.id.nested_scroll).setOnScrollChangeListener(
            mLoadMoreListener
        )
        // The adapter holds this same mArrVideo instance, so in-place clear/addAll followed by
        // notify calls update the grid.
        rvMyFavorite.adapter = ListFavoriteAdapter(mArrVideo, this)
    }

    override fun onItemClick(position: Int, view: View?) {
        navigationAggregator.openVideoDetailFragment(mArrVideo[position].id)
    }

    // 動画リスト取得
    fun getListVideo(isLoadMore: Boolean) {
        if (!isAdded || mIsProcessing) return
        mIsProcessing = true
        val nextID: String =
            if (isLoadMore) mArrVideo[mArrVideo.size - 1].id
            else 0.toString()
        accountPresenter.doGetListFavourite(nextID)

        Handler().postDelayed({
            mIsProcessing = false
        }, 600)

    }

    override fun onGetListFavouriteSuccess(data: ListVideoResponse) {
        super<AccountView>.onGetListVideoSuccess(data)
        if (!isAdded) return
        // Refresh Data because Init
        if (mIsNeedRefresh && data.videos.size == 0)
            mIsNeedRefresh = false

        if (mIsNeedRefresh) {
            // calculateDiff finishes while mArrVideo still holds the old items; only then is the
            // list swapped and the result dispatched.
            val diffResult: DiffUtil.DiffResult =
                DiffUtil.calculateDiff(VideoDiffCallback(mArrVideo, data.videos))
            mArrVideo.clear()
            mArrVideo.addAll(data.videos)
            diffResult.dispatchUpdatesTo(requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvMyFavorite).adapter!!)
            // Scrolls back to the top 100 ms later; view?. skips this if the fragment no longer
            // has a view.
            Handler().postDelayed({
                view?.findViewById<RecyclerViewEmptySupport>(R.id.rvMyFavorite)?.smoothScrollToPosition(
                    0
                )
            }, 100)
        } else {
            // First Time Show Empty
            if (mArrVideo.size == 0) {
                mArrVideo.addAll(data.videos)
                requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvMyFavorite).adapter!!.notifyDataSetChanged()
            } else {
                // Init Count
                val initCount: Int = mArrVideo.size
                // Refresh Data because loadmore
                mArrVideo.addAll(data.videos)
                val count = data.videos.size
                requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvMyFavorite).adapter!!.notifyItemRangeInserted(
                    initCount,
                    count
                )
                if (count < 30) {
                    mDenyLoadMore = true
                    isLoading(false)
                    return
                }
            }
        }
        // End Refresh Layout
        mLoadMoreListener.setLoadingStatus(false)
        mIsNeedRefresh = false
        mDenyLoadMore = false
    }


    // Fragment ResizeToolbar
    fun resize(offset: Int, widthScreen: Float) {
        // Int arithmetic multiplies before dividing. For widthScreen 1000, height is
        // dpToPx(95)*1080/1440. Widths above 1080 leave the layout unchanged.
        val height = when {
            widthScreen <= 720 -> Utils.dpToPx(95) * 720 / 1440
            widthScreen <= 1080 -> Utils.dpToPx(95) * 1080 / 1440
            else -> null
        } ?: return

        val marginZoneParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // offset / 2 is integer division; offset 41 adds 20.
            topMargin = height + offset / 2
        }

        requireView().findViewById<TextView>(R.id.textView).layoutParams = marginZoneParams
    }

    fun setBottom(bottom: Int) {
        // The grid's bottom padding and the listener's margin are kept equal.
        requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvMyFavorite).setPadding(0, 0, 0, bottom)
        mLoadMoreListener.setMargin(bottom)
    }

    private val mLoadMoreListener: CustomNestedScrollViewListener =
        object : CustomNestedScrollViewListener() {
            override fun onLoadMore() {
                // Current Position
                val rvMyFavorite = requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvMyFavorite)
                val mLayoutManager: GridLayoutManager = rvMyFavorite.layoutManager as GridLayoutManager
                val position = mLayoutManager.findLastVisibleItemPosition()
                // Loads only when the last item is visible, e.g. 30 items with position 29;
                // otherwise it just clears the listener's loading state.
                if (mArrVideo.isNotEmpty() && mArrVideo.size - 1 == position && !mDenyLoadMore) {
                    getListVideo(true)
                } else {
                    setLoadingStatus(false)
                }
            }
        }

    override fun loadAPIFail(throwable: Throwable) {
        super.loadAPIFail(throwable)
        if (!isAdded) return
        // Clears every flag so the next scroll or refresh can retry.
        mLoadMoreListener.setLoadingStatus(false)
        mIsNeedRefresh = false
        mDenyLoadMore = false
    }

    fun checkStatus() {
        // The app-wide flag is consumed once: the list is emptied and the first page fetched.
        // Otherwise it loads the next page if items exist, else the first page.
        if (MeijinApp.flag_delete_favourite_video) {
            MeijinApp.flag_delete_favourite_video = false
            mArrVideo.clear()
            getListVideo(false)
        } else
            getListVideo(mArrVideo.size != 0)
    }
}
