/*
 * Shows a paged list of pick-up videos in a RecyclerView and lets the user reach search,
 * notifications, the camera, their own page and video details. Each call to the presenter asks for
 * 30 videos at a given offset, and the results come back in onGetPickUpVideoSuccess. That method
 * appends the videos to two lists and inserts an entry with tig_id "ads" after every 8 videos,
 * counting across page boundaries. Scrolling, pull-to-refresh, login, deletion and read-notice
 * events each either reset the loading status and reload from offset 0, or fetch the next page or
 * the unread-notice count. EventBus delivers these events only between onStart and onStop.
 */
package jp.calsazo.meijin.ui.recommend

import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import jp.calsazo.meijin.widget.swipe.SwipeBackLayout
import jp.calsazo.meijin.widget.swipe.tools.Util

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.RecommendVideoAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.event.ReadNoticeEvent
import jp.calsazo.meijin.event.VideoDetailLoginEvent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.UserDTO
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.models.response.PickUpVideoResponse
import jp.calsazo.meijin.models.response.UnReadNoticeResponse
import jp.calsazo.meijin.presenter.PickUpVideoPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.ui.top.TopListener
import jp.calsazo.meijin.utils.CustomLayoutManager
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.view.PickUpVideoView
import jp.calsazo.meijin.widget.EndlessRecyclerListViewScrollListener

import kotlinx.android.synthetic.main.fragment_recommend_video.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommendVideoFragment : BaseFragment(R.layout.fragment_recommend_video), PickUpVideoView,
    SwipeRefreshLayout.OnRefreshListener, StartVideoDetailListener, TopListener, IDialogListener {
    companion object {
        /**
         * Stores the flag in the arguments. onCreate copies it to isNeedLoad, and init then fires
         * the first fetch only when the flag is true.
         */
        fun newInstance(isNeedLoad: Boolean): RecommendVideoFragment {
            val fragment = RecommendVideoFragment()
            val bundle = Bundle()
            bundle.putBoolean(NEED_LOAD, isNeedLoad)
            fragment.arguments = bundle
            return fragment
        }
        private const val NEED_LOAD = "NEED_LOAD"
    }
    /**
     * Counts the "ads" entries inserted so far. No shown path resets it.
     */
    var count: Int = 0
    /**
     * Counts the videos added since the last "ads" entry. It carries over between pages and
     * returns to 0 on each inserted entry and on every full reload.
     */
    var countNext: Int = 0

    @Inject
    lateinit var faUtils: FaUtils

    private var isLoadMore: Boolean = false
    var isNeedFetch = false
    private var isNeedLoad = false
    var isNeedRefresh = false
    private lateinit var  mAdapter:RecommendVideoAdapter

    /**
     * Holds one shared 1000 ms tap window for the camera and my-page buttons. A tap at 5000 ms
     * followed by the other button at 5600 ms is ignored.
     */
    private var mLastClickTime = 0L

    @Inject
   lateinit var mPresenter:PickUpVideoPresenter

    @Inject
   lateinit var navigationAggregator: NavigationAggregator

    lateinit var  topListener:TopListener

    @Inject
   lateinit var userCtrl: UserCtrl

    private val component: FragmentComponent by bindComponent()

    /**
     * Backs the adapter and holds both videos and "ads" entries. After one full page of 30 videos
     * it holds 33 items.
     */
    var arrRecommend = ArrayList<VideoDTO>()
    /**
     * Holds only real videos. Its size is the offset for the next page, so 30 after the first full
     * page.
     */
    var arrAllVideo = ArrayList<VideoDTO>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isNeedLoad = it.getBoolean(NEED_LOAD)
        }
    }
    override fun init(view: View) {
        component.inject(this)

        faUtils.pushScreen(R.string.UA0300_Recommend)
        if(isNeedLoad) {
            mPresenter.doGetPickUpVideos(30, 0)
            // Cleared so the fetch is not repeated until the back handlers set the flag again.
            isNeedLoad = false
        }
        setUpRecyclerView()
        mAdapter = RecommendVideoAdapter(requireContext(),arrRecommend,this)
        rcvRecommend.adapter = mAdapter
        tvToolbarName.text = getString(R.string.label_recommend)
        tvToolbarName.setTextColor(Color.rgb(55, 178, 230))
        btnActionLeft.setOnClickListener {
            isNeedLoad = true
            mMainActivity.onBackPressed()
        }
        btnOpenVideoShoot.setOnClickListener {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){ return@setOnClickListener }
            mLastClickTime = SystemClock.elapsedRealtime()
            // A user id of 0 is treated as not logged in and sends the user to login instead.
            if (userCtrl.getUser().id == 0L){
                navigationAggregator.startLoginPoint(true, false)

            } else {
                navigationAggregator.openCameraFragment()
            }
            faUtils.pushActionEvent(R.string.fa_take_video_button_tap)
            // Stamped again after navigating so the 1000 ms window starts when the handler
            // finishes.
            mLastClickTime = SystemClock.elapsedRealtime()
        }
        btnOpenMyPage.setOnClickListener {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){ return@setOnClickListener }
            mLastClickTime = SystemClock.elapsedRealtime()
            if (userCtrl.getUser().id == 0L){
                navigationAggregator.startLoginPoint(true, false)
            } else {
                navigationAggregator.startMyPageFragment(false, false)
            }
            mLastClickTime = SystemClock.elapsedRealtime()
        }

        // Tells topListener to refresh only if setIsRefreshListener has been called, because
        // touching an unset lateinit would throw.
        btnActionLeft.setOnClickListener {
            if(this::topListener.isInitialized)
                topListener.isRefresh(true)
            isNeedLoad = true
            mMainActivity.onBackPressed()
        }
        view.apply {
            // The view must be focusable and focused to receive hardware key events.
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener { _, keyCode, event ->
                if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_BACK -> {
                            if(this@RecommendVideoFragment::topListener.isInitialized)
                                topListener.isRefresh(true)
                            isNeedLoad = true
                            mMainActivity.onBackPressed()
                            return@setOnKeyListener true
                        }
                    }
                }
                false
            }
        }

        tvToolbarName.text = getString(R.string.label_recommend)
        btnActionRightSecond.setImageResource(R.drawable.ic_search)
        btnActionRightSecond.visibility = View.VISIBLE
        btnActionRightSecond.setOnClickListener {
            navigationAggregator.openSearch()
        }
        btnActionRight.setImageResource(R.drawable.icon_alarm)
        btnActionRight.visibility = View.VISIBLE
        btnActionRight.setOnClickListener {
            if (userCtrl.getUser().id == 0L){
                navigationAggregator.startLoginPoint(true, false)
            } else {
                navigationAggregator.startNotificationFragment(this,true)
            }
        }

        swipeRefresh.setOnRefreshListener(this)

        //set swipeBack
        mSwipeBackLayout.setSwipeBackListener(
        object : SwipeBackLayout.OnSwipeBackListener{
            // Forwards the drag fraction so the panel beneath can follow the swipe.
            override fun onViewPositionChanged(mView: View?, swipeBackFraction: Float, swipeBackFactor: Float) {
                Util.onPanelSlide(swipeBackFraction)
            }
            // Pops the fragment only when the swipe reaches its end. An abandoned swipe does
            // nothing.
            override fun onViewSwipeFinished(mView: View?, isEnd: Boolean) {
                if(isEnd){
                    mMainActivity.onBackPressed()
                }
            }
        })
    }
    fun setIsRefreshListener(listener: TopListener){
        this.topListener = listener
    }

    /**
     * Hides the badge only for a logged-in user when readNotice is true. A false value leaves the
     * badge as it is.
     */
    override fun isReadNotice(readNotice: Boolean) {
        if(userCtrl.getUser().id!=0L)
            if(readNotice){
                notificationUnread.visibility = View.GONE
            }
    }

    override fun onGetPickUpVideoSuccess(data: PickUpVideoResponse) {
        // Drops a response that arrives after the fragment is detached, since the views below may
        // be gone.
        if(!isAdded){return}
        if (data.pickUpVideos.isEmpty()){
            mScrollListener.setLoadingStatus(true)
        }
        val arrAllData = ArrayList<VideoDTO>()
        // Relies on the scroll listener's own isLoadMore, not this fragment's field. When it is
        // false the response replaces the list rather than extending it.
        if(!mScrollListener.isLoadMore){
            arrRecommend.clear()
            arrAllVideo.clear()
            arrAllData.clear()
            mAdapter.notifyDataSetChanged()
        }

        // Each successful page triggers an unread-count fetch for a logged-in user. A guest simply
        // has the badge hidden.
        if(userCtrl.getUser().id!=0L)
            mPresenter.doGetUnReadNotice()
        else
            notificationUnread.visibility = View.GONE
        if(data.pickUpVideos.size>0)
            for (i in 0 until data.pickUpVideos.size){
                arrAllData.add(data.pickUpVideos[i])
                countNext++
                arrAllVideo.add(data.pickUpVideos[i])
                // an ad slot follows every 8 videos
                if(countNext>0&&countNext%8==0){
                    arrAllData.add(VideoDTO(tig_id = "ads"))
                    count++
                    countNext = 0
                }
            }
        else{
            mScrollListener.setLoadingStatus(true)
        }
        // The old size is captured before addAll so the inserted range starts at the first new
        // item. For example, 33 existing plus 11 new gives the range (33, 11).
        val size = arrRecommend.size
        arrRecommend.addAll(arrAllData)
        if (arrRecommend.isNotEmpty()){
            textView_Recommend_Null.visibility = View.GONE
            rcvRecommend.visibility = View.VISIBLE
        } else {
            textView_Recommend_Null.visibility = View.VISIBLE
            rcvRecommend.visibility = View.GONE
        }
        mAdapter.notifyItemRangeInserted(size, arrAllData.size)

        // A page shorter than the 30 requested is taken as the end of the data and sets the same
        // status onLoadMore sets while a request is pending. For example, 12 videos end paging.
        if(data.pickUpVideos.size<30){
            mScrollListener.setLoadingStatus(true)
        }else{
            isLoadMore = true
            mScrollListener.setLoadingStatus(false)
        }
    }

    override fun onReadNoticeCount(data: UnReadNoticeResponse) {
        // Forwards a pending refresh to topListener once, then clears the flag so later count
        // responses do not repeat it.
        if(isNeedRefresh){
            if(this::topListener.isInitialized)
                topListener.isRefresh(true)
            isNeedRefresh = false
        }
        if(data.unReadCount>0){
            notificationUnread.visibility = View.VISIBLE
        }else{
            notificationUnread.visibility = View.GONE
        }
    }
    private fun setUpRecyclerView(){
        // The scroll listener attached here is the one that triggers onLoadMore and is consulted
        // for isLoadMore.
        rcvRecommend.setHasFixedSize(true)
        val layoutManager = CustomLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rcvRecommend.layoutManager = layoutManager
        rcvRecommend.addOnScrollListener(mScrollListener)
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so events posted between onStop and the next onStart do
        // not reach this fragment.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: VideoDetailLoginEvent){
        countNext = 0
        mScrollListener.setLoadingStatus(false)
        mPresenter.doGetPickUpVideos(30, 0)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadNoticeEvent(event: ReadNoticeEvent){
        // Re-reads the unread count for a logged-in user so the badge reflects notices read
        // elsewhere.
        mScrollListener.setLoadingStatus(false)
        if(userCtrl.getUser().id!=0L) {
            mPresenter.doGetUnReadNotice()
        }
    }
    override fun onRefresh() {
        // Ignored while hidden or detached. The spinner is cleared at once instead of waiting for
        // the response, and isNeedRefresh makes the following count response notify topListener.
        if (isAdded && isVisible) {
            countNext = 0
            isNeedRefresh = true
            mScrollListener.setLoadingStatus(false)
            swipeRefresh.isRefreshing = false
            mPresenter.doGetPickUpVideos(30, 0)
        }

    }

    private val mScrollListener = object : EndlessRecyclerListViewScrollListener(33) {
        // Marks loading before requesting. The offset comes from arrAllVideo, so "ads" entries are
        // not counted: with 33 items shown, the request uses offset 30.
        override fun onLoadMore() {
            setLoadingStatus(true)
            this@RecommendVideoFragment.isLoadMore = true
            mPresenter.doGetPickUpVideos(30, this@RecommendVideoFragment.arrAllVideo.size)
        }
    }

    override fun openVideoDetail(pos: Int, video: VideoDTO) {
        // Passes this fragment as the listener, so the detail screen can call back into methods
        // such as onDeleteVideo.
        navigationAggregator.openVideoDetailFragmentWithListener(video.id,false,false,this)
        faUtils.pushActionEvent(R.string.fa_recommend_thumbnail_tap,video.id)
    }

    /**
     * Detaching and re-attaching the same fragment tears down and rebuilds its view hierarchy.
     */
    override fun onRefreshFragment() {
        (fragmentManager)?.beginTransaction()?.detach(this)?.attach(this)?.commit()
    }
    override fun openUserPage(userDTO: UserDTO) {
        super.openUserPage(userDTO)
        // isOwner decides whether a tapped user opens the user's own page or a friend page keyed
        // by id and nickname.
        if(userCtrl.isOwner(userDTO)){
            // my page
            navigationAggregator.startMyPageFragment(false, false)
        }
        else {
            // user page
            navigationAggregator.startFriendPageFragment(userDTO.id, userDTO.nickname, false)
        }

    }

    override fun isRefresh(isRefresh: Boolean) {
        super.isRefresh(isRefresh)
        if(isRefresh) {
            // The flag makes the next onReadNoticeCount forward the refresh. A guest sets the
            // flag, but no count request follows.
            isNeedRefresh = true
            if(userCtrl.getUser().id!=0L) {
                mPresenter.doGetUnReadNotice(false)
            }
        }
    }

    override fun onDeleteVideo(isDeleted: Boolean) {
        super.onDeleteVideo(isDeleted)
        // Does the same full reload as onRefresh: offset 0, countNext reset, and the next count
        // response forwarding the refresh.
        isNeedFetch = true
        countNext = 0
        isNeedRefresh = true
        mScrollListener.setLoadingStatus(false)
        swipeRefresh.isRefreshing = false
        mPresenter.doGetPickUpVideos(30, 0)
    }

    override fun loadAPIFail(throwable: Throwable) {
        super.loadAPIFail(throwable)
        // Resets the loading status that onLoadMore set, as refresh does, so a later scroll or
        // refresh is not held up by the failed request.
        mScrollListener.setLoadingStatus(false)
    }
}
