/*
 * Shows a paged, pull-to-refresh list of ranking videos, loaded 30 at a time through the injected
 * RankingPresenter, which reports back through onGetRankingVideoSuccess or loadAPIFail. onCreate
 * reads the NEED_LOAD argument, init wires the adapter over the shared arrRanking list, and
 * onResume calls loadData to fetch the first page once. Scrolling to the end fetches the next page
 * using the current list size as the offset; refresh and deletion refetch from offset 0. The
 * scroll listener's loading status decides whether more pages may be requested, and refresh or
 * delete events are passed on to mListener.
 */
package jp.calsazo.meijin.ui.home

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import javax.inject.Inject
import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.TopRankingAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.RankingVideosDTO
import jp.calsazo.meijin.models.UserDTO
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.models.response.RankingResponse
import jp.calsazo.meijin.presenter.RankingPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.top.TopFragment
import jp.calsazo.meijin.ui.top.TopListener
import jp.calsazo.meijin.utils.CustomLayoutManager
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.view.RankingView
import jp.calsazo.meijin.widget.EndlessRecyclerListViewScrollListener
import kotlinx.android.synthetic.main.fragment_home_ranking.*

class HomeRankingFragment : BaseFragment(R.layout.fragment_home_ranking), RankingView,
    SwipeRefreshLayout.OnRefreshListener, StartVideoDetailListener, IDialogListener, TopListener {

    // Comes from the NEED_LOAD argument; loadData fetches only while this is true.
    private var isNeedLoad: Boolean = false
    lateinit var mListener: TopListener

    @Inject
    lateinit var faUtils: FaUtils

    // Requests the next page of 30 items when the list is scrolled to its end
    private val mScrollListener = object : EndlessRecyclerListViewScrollListener(30) {
        override fun onLoadMore() {
            setLoadingStatus(true)
            // The offset is the number of items already held, so with 60 items this asks for 30
            // starting at 60.
            mPresenter.doGetRankingVideo(30, arrRanking.size)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            val bundle: Bundle = arguments!!
            isNeedLoad = bundle.getBoolean(NEED_LOAD)
        }
    }

    @Inject
    lateinit var userCtrl: UserCtrl

    @Inject
    lateinit var navigationAggregator: NavigationAggregator


    private val component by bindComponent<FragmentComponent>()

    override fun init(view: View) {
        component.inject(this)
        // Keeps this fragment instance, and with it arrRanking, across configuration changes.
        retainInstance = true
        setUpRecyclerView()
        // The adapter reads arrRanking directly, so every change to that list must be followed by
        // a notify call.
        mAdapter = TopRankingAdapter(requireContext(), arrRanking, this)
        rcvVideoRanking.adapter = mAdapter
        swipeRefresh.setOnRefreshListener(this)
    }

    fun loadData() {
        if (!isAdded) {
            return
        }
        if (isNeedLoad) {
            // loadData can run before init has injected the presenter, and it skips the fetch if
            // items are already shown.
            if (this::mPresenter.isInitialized && arrRanking.isEmpty()) {
                mScrollListener.setLoadingStatus(false)
                mPresenter.doGetRankingVideo(30, 0)
            }

            // Cleared even when no request was made, so later loadData calls do nothing.
            isNeedLoad = false
        }
    }

    @Inject
    lateinit var mPresenter: RankingPresenter

    private lateinit var mAdapter: TopRankingAdapter
    var arrRanking = ArrayList<RankingVideosDTO>()
    private fun setUpRecyclerView() {
        rcvVideoRanking.setHasFixedSize(true)
        val linearLayoutManager = CustomLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rcvVideoRanking.layoutManager = linearLayoutManager

        rcvVideoRanking.addOnScrollListener(mScrollListener)
    }

    fun setIsRefreshListener(listener: TopListener) {
        mListener = listener
    }

    var countBefore = 0

    // When true, the next successful load calls mListener.isRefresh(true) once; onDeleteVideo sets
    // it again.
    var isNeedFetch = true

    override fun onGetRankingVideoSuccess(data: RankingResponse) {
        if (!isAdded) {
            return
        }
        // A response that did not come from scrolling is treated as a fresh first page, so the old
        // items are dropped.
        if (!mScrollListener.isLoadMore) {
            countBefore = 0
            arrRanking.clear()
            rcvVideoRanking.adapter?.notifyDataSetChanged()
            mAdapter.notifyDataSetChanged()
        }
        if (isNeedFetch) {
            if (this::mListener.isInitialized) {
                mListener.isRefresh(true)
            }
            isNeedFetch = false
        }

        // Records where the new items start, for the insert notification below.
        countBefore = arrRanking.size
        if (data.rankingVideos.size > 0) {
            arrRanking.addAll(data.rankingVideos)
        } else {
            mScrollListener.setLoadingStatus(true)
        }

        if (arrRanking.isNotEmpty()) {
            textView_Home_Null.visibility = View.GONE
            rcvVideoRanking.visibility = View.VISIBLE
        } else {
            textView_Home_Null.visibility = View.VISIBLE
            rcvVideoRanking.visibility = View.GONE
        }
        // With 30 items already held and 30 received, this inserts positions 30 to 59. An empty
        // page inserts nothing.
        mAdapter.notifyItemRangeInserted(countBefore, data.rankingVideos.size)
        // A page shorter than 30 means the end was reached, so loading stays blocked; a full page
        // allows the next scroll load.
        if (data.rankingVideos.size < 30) {
            mScrollListener.setLoadingStatus(true)
        } else {
            mScrollListener.setLoadingStatus(false)
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        retainInstance = true
        loadData()
    }

    override fun onRefresh() {
        // Refresh requests are ignored while the fragment is detached or hidden.
        if (isAdded && isVisible) {
            mScrollListener.setLoadingStatus(false)
            // The spinner is hidden at once instead of waiting for the response.
            swipeRefresh.isRefreshing = false
            mPresenter.doGetRankingVideo(30, 0)
            if (this::mListener.isInitialized) {
                mListener.isRefresh(true)
            }
        }
    }

    override fun openVideoDetail(pos: Int, video: VideoDTO) {
        (parentFragment as TopFragment).setPreventRefresh()
        // The same bundle is logged under two analytics events: a ranking tap and a generic
        // thumbnail tap.
        var bundle = Bundle()
        bundle.putString("video_id", video.id)
        bundle.putString("item_id", video.id)
        bundle.putString("item_name", video.title)
        bundle.putString("content_type", getString(R.string.fa_posted_video))
        bundle.putString("list", getString(R.string.fa_ranking_video_list))
        faUtils.pushActionEvent(R.string.fa_ranking_thumbnail_tap, bundle)
        faUtils.pushActionEvent(R.string.fa_video_thumbnail_tap, bundle)
        //open video detail fragment
        navigationAggregator.openVideoDetailFragmentWithListener(video.id, topListener = this)
    }

    // Passes a refresh from the video detail screen on to the outer listener, if one was set.
    override fun isRefresh(isRefresh: Boolean) {
        super<TopListener>.isRefresh(isRefresh)
        if (isRefresh && this::mListener.isInitialized) {
            mListener.isRefresh(true)
        }
    }

    // After a deletion, the first page is reloaded and isNeedFetch makes the next success notify
    // mListener.
    override fun onDeleteVideo(isDeleted: Boolean) {
        super<TopListener>.onDeleteVideo(isDeleted)
        if (isDeleted) {
            mScrollListener.setLoadingStatus(false)
            isNeedFetch = true
            swipeRefresh.isRefreshing = false
            mPresenter.doGetRankingVideo(30, 0)
        }
    }

    override fun openUserPage(userDTO: UserDTO) {
        super<StartVideoDetailListener>.openUserPage(userDTO)
        // The signed-in user's own profile opens My Page; any other user opens their friend page
        // by id and nickname.
        if (userCtrl.isOwner(userDTO)) {
            navigationAggregator.startMyPageFragment()
        } else {
            navigationAggregator.startFriendPageFragment(userDTO.id, userDTO.nickname)
        }
    }

    override fun onRefreshFragment() {
        // Detaching and reattaching rebuilds this fragment's view.
        fragmentManager?.beginTransaction()?.detach(this)?.attach(this)?.commit()
    }

    override fun loadAPIFail(throwable: Throwable) {
        super.loadAPIFail(throwable)
        // Unblocks loading after a failed request, so scrolling can try the same page again.
        mScrollListener.setLoadingStatus(false)
    }

    // Notifies the adapter only when there was something to remove.
    fun clearData() {
        if (arrRanking.isNotEmpty()) {
            arrRanking.clear()
            mAdapter.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Stores isNeedLoad in the arguments so that onCreate restores it when the fragment is
         * recreated.
         */
        fun newInstance(isNeedLoad: Boolean): HomeRankingFragment {
            val fragment = HomeRankingFragment()
            val args = Bundle()
            args.putBoolean(NEED_LOAD, isNeedLoad)
            fragment.arguments = args
            return fragment
        }

        private const val NEED_LOAD = "NEED_LOAD"
    }
}
