/*
 * Shows the user's videos in a two-column grid inside a nested scroll view. Pages are requested
 * through AccountPresenter, and results come back through the AccountView callbacks. getListVideo
 * sends either "0" for a fresh load or the last item's id as a load-more cursor.
 * onGetListVideoSuccess then diff-replaces the list on refresh, fills an empty list, or appends.
 * The list handed to the adapter is changed in place and then notified, and sticky VideoDTO events
 * update single items while the fragment is resumed.
 */
package jp.calsazo.meijin.ui.mypage

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import javax.inject.Inject
import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.ListVideoAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.LoginResponse
import jp.calsazo.meijin.models.VideoDTO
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
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.AccountView
import jp.calsazo.meijin.view.ItemClickListener
import jp.calsazo.meijin.widget.CustomNestedScrollViewListener
import jp.calsazo.meijin.widget.EqualSpacingItemDecoration
import jp.calsazo.meijin.widget.RecyclerViewEmptySupport
import jp.calsazo.meijin.widget.VideoDiffCallback
import kotlinx.android.synthetic.main.my_video_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyVideoFragment :
    BaseFragment(R.layout.my_video_layout),
    ItemClickListener,
    AccountView {

    /**
     * The id of this list's last element is the cursor for the next page, so the order of items
     * matters.
     */
    private var mArrVideo = ArrayList<VideoDTO>()
    /**
     * Set when an appended page is short, which stops mLoadMoreListener from asking for more. Any
     * later success that reaches the end of onGetListVideoSuccess clears it.
     */
    private var mDenyLoadMore: Boolean = false
    /**
     * Blocks overlapping requests. It is cleared by a 600 ms timer, not by the response.
     */
    private var mIsProcessing: Boolean = false
    private val component: FragmentComponent by bindComponent()

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    @Inject
    lateinit var accountPresenter: AccountPresenter

    override fun init(view: View) {
        component.inject(this)
        setupRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Because the subscription is sticky, a VideoDTO posted while paused is delivered on
     * registration in onResume. It is then removed so later registrations do not replay it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(video: VideoDTO) {
        (rvMyVideo.adapter as ListVideoAdapter).updateDate(video)

        val stickyEvent = EventBus.getDefault().getStickyEvent(VideoDTO::class.java)
        if (stickyEvent != null) EventBus.getDefault().removeStickyEvent(stickyEvent)
    }

    fun checkStatus() {
        // A pending delete clears the list and reloads from the start. Otherwise it loads more if
        // items exist, and does a first load if none do.
        if (MeijinApp.flag_delete_video) {
            MeijinApp.flag_delete_video = false
            mArrVideo.clear()
            getListVideo(false)
        } else {
            getListVideo(mArrVideo.size != 0)
        }
    }

    fun resize(offset: Int, widthScreen: Float) {
        // Integer arithmetic on the pixel size of 95dp: widths up to 720 take half of it, widths
        // up to 1080 take three quarters, and wider screens give 0, leaving the layout unchanged.
        val i =
            if (widthScreen <= 720) Utils.dpToPx(95) * 720 / 1440 else if (widthScreen <= 1080) Utils.dpToPx(
                95
            ) * 1080 / 1440 else 0
        if (i != 0) {
            val parms = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            parms.topMargin = i + offset / 2
            textView.layoutParams = parms
        }
    }

    fun setBottom(bottom: Int) {
        rvMyVideo.setPadding(0, 0, 0, bottom)
        mLoadMoreListener.setMargin(bottom)
    }

    /**
     * Makes the next success replace the list through a diff instead of appending.
     */
    private var mIsNeedRefresh = false
    fun onRefresh() {
        if (!isAdded || mIsProcessing) return
        getListVideo(false)
        mIsNeedRefresh = true
    }

    private fun setupRecyclerView() {
        rvMyVideo.setEmptyView(viewEmpty)
        rvMyVideo.layoutManager = GridLayoutManager(requireContext(), 2)
        rvMyVideo.itemAnimator = DefaultItemAnimator()
        rvMyVideo.addItemDecoration(
            EqualSpacingItemDecoration(
                Utils.dpToPx(3),
                EqualSpacingItemDecoration.GRID,
                true,
                0
            )
        )
        mLoadMoreListener.setRecyclerView(rvMyVideo)
        nested_scroll.setOnScrollChangeListener(mLoadMoreListener)
        rvMyVideo.adapter = ListVideoAdapter(mArrVideo, this)
    }

    override fun onItemClick(position: Int, view: View?) {
        navigationAggregator.openVideoDetailFragment(mArrVideo[position].id)
    }

    fun getListVideo(isLoadMore: Boolean) {
        if (!isAdded || mIsProcessing) return

        mIsProcessing = true
        // Callers pass true only for a non-empty list, since index size - 1 fails on an empty one.
        val offset = if (isLoadMore) {
            mArrVideo[mArrVideo.size - 1].id
        } else "0"

        accountPresenter.doGetListVideo(offset)

        // Blocks repeated requests for a short while
        Handler().postDelayed(Runnable {
            mIsProcessing = false
        }, 600)

    }

    override fun onGetListVideoSuccess(data: ListVideoResponse) {
        super.onGetListVideoSuccess(data)

        if (!isAdded) return
        // An empty refresh result falls through to the append path. With 10 items shown, it
        // appends 0, and 0 < 30 sets mDenyLoadMore.
        if (mIsNeedRefresh && data.videos.size == 0) mIsNeedRefresh = false

        if (mIsNeedRefresh) {
            // The diff must be computed before the old list is cleared, because the callback reads
            // both lists.
            val diffResult =
                DiffUtil.calculateDiff(VideoDiffCallback(mArrVideo, data.videos))
            mArrVideo.clear()
            mArrVideo.addAll(data.videos)
            diffResult.dispatchUpdatesTo(rvMyVideo.adapter!!)

            Handler().postDelayed(Runnable {
                // Safe call because the view may be gone by the time the delay ends.
                rvMyVideo?.smoothScrollToPosition(0)
            }, 100)
        } else {
            when {
                mArrVideo.size == 0 -> {
                    mArrVideo.addAll(data.videos)
                    rvMyVideo.adapter!!.notifyDataSetChanged()
                }
                else -> {
                    val mgs = mArrVideo.size
                    mArrVideo.addAll(data.videos)
                    val msgCount = data.videos.size
                    rvMyVideo.adapter!!.notifyItemRangeInserted(mgs, msgCount)
                    // Fewer than 30 items marks the last page. For example, 12 items sets the deny
                    // flag and returns early, skipping the flag resets below.
                    if (msgCount < 30) {
                        mDenyLoadMore = true
                        isLoading(false)
                        return
                    }
                }
            }

        }

        // Reached after a refresh, a first fill, or a full page of 30 or more appended items.
        mLoadMoreListener.setLoadingStatus(false)
        mIsNeedRefresh = false
        mDenyLoadMore = false
    }

    override fun loadAPIFail(throwable: Throwable) {
        super.loadAPIFail(throwable)

        if (!isAdded) return
        // The processing guard is left to its timer.
        mLoadMoreListener.setLoadingStatus(false)
        mIsNeedRefresh = false
    }

    private val mLoadMoreListener = object : CustomNestedScrollViewListener() {
        override fun onLoadMore() {
            // Asks for the next page only when the last visible grid position is the last item's
            // index. Otherwise it just ends the loading state.
            val mLayoutManager =
                rvMyVideo.layoutManager as GridLayoutManager
            val visibleItemCount = mLayoutManager.findLastVisibleItemPosition()

            if (mArrVideo.isNotEmpty() && mArrVideo.size - 1 == visibleItemCount && !mDenyLoadMore) getListVideo(
                true
            ) else setLoadingStatus(false)
        }
    }
}
