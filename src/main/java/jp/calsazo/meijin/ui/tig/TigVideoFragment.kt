/*
 * Shows a paged list of official videos, loading pages of 30 through TigPresenter and getting
 * results back through the TigVideoView callbacks. init wires the toolbar buttons, the back key
 * and swipe-back, then attaches the endless scroll listener and adapter. Each later page is
 * requested with the last shown video's id. onGetTigVideosSuccess either replaces or appends to
 * arrList, depending on the listener's isLoadMore flag. EventBus events, received only between
 * onStart and onStop, trigger reloads and unread-notice checks, and onReadNoticeCount drives the
 * notification badge.
 */
package jp.calsazo.meijin.ui.tig

import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import jp.calsazo.meijin.widget.swipe.SwipeBackLayout
import jp.calsazo.meijin.widget.swipe.tools.Util
import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.TigVideoAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.event.ReadNoticeEvent
import jp.calsazo.meijin.event.VideoDetailLoginEvent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.models.response.TigVideoResponse
import jp.calsazo.meijin.models.response.UnReadNoticeResponse
import jp.calsazo.meijin.presenter.TigPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.ui.top.TopListener
import jp.calsazo.meijin.utils.CustomLayoutManager
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.view.TigVideoView
import jp.calsazo.meijin.widget.EndlessRecyclerListViewScrollListener
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_offical_video.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TigVideoFragment : BaseFragment(R.layout.fragment_offical_video),
    SwipeRefreshLayout.OnRefreshListener, TigVideoView, StartVideoDetailListener, TopListener,
    IDialogListener {

    companion object {

        private const val NEED_LOAD = "NEED_LOAD"

        /**
         * Lives in the companion object, so every instance of this fragment shares one flag.
         * onCreate sets it from the arguments, and init consumes it.
         */
        private var isNeedLoad = false

        /**
         * Puts the flag in the arguments so it survives fragment recreation; onCreate copies it
         * into the shared flag.
         */
        fun newInstance(isNeedLoad: Boolean = false): TigVideoFragment {
            val fragment = TigVideoFragment()
            val bundle = Bundle()
            bundle.putBoolean(NEED_LOAD, isNeedLoad)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            isNeedLoad = arguments!!.getBoolean(NEED_LOAD)
        }
    }

    override fun init(view: View) {
        // Must run first, because every lateinit @Inject field used below throws until it is
        // injected.
        component.inject(this)
        faUtils.pushScreen(R.string.UA0300_Official)

        // Resetting the flag after the first fetch means a later init, such as after the
        // detach/attach in onRefreshFragment, does not fetch again. The string "0" takes the place
        // of a last-video id for the first page.
        if (isNeedLoad) {
            mPresenter.doGetTigVideos(30, 0.toString())
            isNeedLoad = false
        }
        setUpRecyclerView()

        mAdapter = TigVideoAdapter(requireContext(), arrList, this)
        rcvOfficialVideo.adapter = mAdapter
        btnActionLeft.setOnClickListener {
            // topListener is set only through setIsRefreshListener, so it is checked before use.
            if (this::topListener.isInitialized) {
                topListener.isRefresh(true)
            }
            mMainActivity.onBackPressed()
        }
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Reacting only to ACTION_UP handles one back press once instead of on both key down and
        // key up. The focus requested just above is needed to receive key events at all.
        view.setOnKeyListener { _, keyCode, event ->
            if (event != null
                && event.action == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_BACK
            ) {
                if (this::topListener.isInitialized) {
                    topListener.isRefresh(true)
                }
                mMainActivity.onBackPressed()
                true
            } else false
        }
        tvToolbarName.text = getString(R.string.label_official_video)
        tvToolbarName.setTextColor(Color.rgb(55, 178, 230))
        btnOpenVideoShoot.setOnClickListener {
            // Debounce of 1000 ms. mLastClickTime is shared with the my-page button, so a tap on
            // either button 500 ms after a tap on the other is ignored.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@setOnClickListener
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            // A user id of 0 sends the tap to the login entry instead of the camera.
            if (userCtrl.user.id == 0L) {
                navigationAggregator.startLoginPoint(true, false)
            } else {
                navigationAggregator.openCameraFragment()
            }
            faUtils.pushActionEvent(R.string.fa_take_video_button_tap)
            // Stamping the time again after navigation starts the 1000 ms window after the
            // navigation call returns.
            mLastClickTime = SystemClock.elapsedRealtime()
        }

        btnOpenMyPage.setOnClickListener {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@setOnClickListener
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            if (userCtrl.user.id == 0L) {
                navigationAggregator.startLoginPoint(true, false)
            } else {
                navigationAggregator.startMyPageFragment(true)
            }
            mLastClickTime = SystemClock.elapsedRealtime()
        }

        btnActionRightSecond.setImageResource(R.drawable.icon_search)
        btnActionRightSecond.visibility = View.VISIBLE
        btnActionRightSecond.setOnClickListener {
            navigationAggregator.openSearch()
        }

        btnActionRight.setImageResource(R.drawable.icon_alarm)
        btnActionRight.visibility = View.VISIBLE
        btnActionRight.setOnClickListener {
            if(userCtrl.user.id == 0L){
                navigationAggregator.startLoginPoint(true, false)
            } else {
                navigationAggregator.startNotificationFragment(this, true)
            }
        }

        swipeRefresh.setOnRefreshListener(this)
        // Slide progress is forwarded to Util.onPanelSlide. A finished swipe pops the screen like
        // the back button does, but without notifying topListener.
        mSwipeBackLayout.setSwipeBackListener(object : SwipeBackLayout.OnSwipeBackListener {
            override fun onViewPositionChanged(
                mView: View?,
                swipeBackFraction: Float,
                swipeBackFactor: Float,
            ) {
                Util.onPanelSlide(swipeBackFraction)
            }

            override fun onViewSwipeFinished(mView: View?, isEnd: Boolean) {
                if (isEnd) {
                    mMainActivity.onBackPressed()
                }
            }
        })
    }

    @Inject
    lateinit var faUtils: FaUtils

    @Inject
    lateinit var mPresenter: TigPresenter

    @Inject
    lateinit var userCtrl: UserCtrl

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    override fun onStart() {
        super.onStart()
        // Events posted while the fragment is stopped are not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: VideoDetailLoginEvent) {
        LogUtil.log("VideoDetailLoginEvent")
        isNeedLoad = false
        // Resets the loading status so that paging works again after the reload from the first
        // page.
        mScrollListener.setLoadingStatus(false)
        mPresenter.doGetTigVideos(30, 0.toString())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadNoticeEvent(event: ReadNoticeEvent) {
        mScrollListener.setLoadingStatus(false)
        isNeedLoad = false
        LogUtil.log("ReadNoticeEvent")
        // Unread notices are only queried when a user id is set.
        if (userCtrl.user.id != 0L)
            mPresenter.doGetUnReadNotice()
    }

    override fun isReadNotice(readNotice: Boolean) {
        if (userCtrl.user.id != 0L) {
            // Only hides the badge; false leaves its visibility as it is.
            if (readNotice)
                notificationUnread.visibility = View.GONE
        }
    }

    private val component: FragmentComponent by bindComponent(this)

    /**
     * Used by both debounced buttons in init.
     */
    private var mLastClickTime: Long = 0

    private lateinit var mAdapter: TigVideoAdapter
    /**
     * Set by onRefresh and isRefresh, and cleared in onReadNoticeCount after topListener has been
     * told once.
     */
    var isNeedRefresh = false
    lateinit var topListener: TopListener
    var offset = 0
    private var isNeedLoadMore = false
    var arrList: ArrayList<VideoDTO> = ArrayList();

    fun setUpData() {

    }

    private fun setUpRecyclerView() {
        rcvOfficialVideo.setHasFixedSize(true)
        val mLayoutManager = CustomLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        rcvOfficialVideo.layoutManager = mLayoutManager
        rcvOfficialVideo.addOnScrollListener(mScrollListener)
    }

    private val mScrollListener =
        object : EndlessRecyclerListViewScrollListener(30) {
            override fun onLoadMore() {
                setLoadingStatus(true)
                // The id of the last loaded video acts as the cursor, so the next page continues
                // after what is already shown.
                mPresenter.doGetTigVideos(30, arrList[arrList.size - 1].id)
                isNeedLoadMore = true
            }
        }

    override fun onGetTigVideosSuccess(data: TigVideoResponse) {
        // The response can arrive after the fragment has been removed, when its views are gone.
        if (!isAdded) {
            return
        }
        if (data.videos.isEmpty()) {
            mScrollListener.setLoadingStatus(true)
        }
        // A first load or refresh, where isLoadMore is false, replaces the list instead of
        // appending to it.
        if (!mScrollListener.isLoadMore) {
            arrList.clear()
            mAdapter.notifyDataSetChanged()
        }
        var dataList: ArrayList<VideoDTO> = ArrayList<VideoDTO>()
        if (userCtrl.user.id != 0L) {
            // The badge is refreshed with every page for a logged-in user, and simply hidden
            // otherwise.
            mPresenter.doGetUnReadNotice()
        } else
            notificationUnread.visibility = View.GONE


        if (!mScrollListener.isLoadMore) {
            arrList.clear()
            dataList.clear()
            mAdapter.notifyDataSetChanged()
        }
        // Captured before addAll so the insert notification covers only the new rows. For example,
        // 30 existing rows plus 30 new ones inserts rows 30 to 59.
        val position: Int = arrList.size
        if (data.videos.size > 0) {
            arrList.addAll(data.videos)
        } else {
            mScrollListener.setLoadingStatus(true)
        }
        // Switches between the empty-state text and the list, based on the whole list rather than
        // this page alone.
        if (arrList.isNotEmpty()){
            textView_Official_Null.visibility = View.GONE
            rcvOfficialVideo.visibility = View.VISIBLE
        } else{
            textView_Official_Null.visibility = View.VISIBLE
            rcvOfficialVideo.visibility = View.GONE
        }
        mAdapter.notifyItemRangeInserted(position, data.videos.size)
        // A short page ends paging. For example, 12 videos set the status to true, while exactly
        // 30 set it to false and allow another request.
        if (data.videos.size < 30) {
            mScrollListener.setLoadingStatus(true)
        } else {
            mScrollListener.setLoadingStatus(false)
        }
    }

    override fun openVideoDetail(pos: Int, video: VideoDTO) {
        // Official videos open their own detail screen and are tracked; all others open the
        // general detail screen by id.
        if (video.isTig) {
            navigationAggregator.openOfficialVideoDetailFragment(video)
            trackFireBase(video)
        } else {
            navigationAggregator.openVideoDetailFragment(video.id)
        }
    }

    /**
     * Sends the same bundle under two event names, with the video id stored under both video_id
     * and item_id.
     */
    private fun trackFireBase(video: VideoDTO) {
        val bundle = Bundle()
        bundle.putString("video_id", video.id)
        bundle.putString("item_id", video.id)
        bundle.putString("item_name", video.title)
        bundle.putString("content_type", getString(R.string.fa_official_video_tap))
        bundle.putString("list", getString(R.string.fa_official_video_list))
        faUtils.pushActionEvent(R.string.fa_list_official_thumbnail_tap, bundle)
        faUtils.pushActionEvent(R.string.fa_video_thumbnail_tap, bundle)
    }

    override fun onRefreshFragment() {
        // Detaching and reattaching rebuilds the view and runs init again, which fetches only if
        // the shared isNeedLoad flag is set.
        fragmentManager?.beginTransaction()?.detach(this)?.attach(this)?.commit()
    }

    fun setIsRefreshListener(listener: TopListener) {
        this.topListener = listener
    }

    override fun onReadNoticeCount(data: UnReadNoticeResponse) {
        // Notifies topListener once per refresh, after the unread count arrives.
        if (isNeedRefresh) {
            if (this::topListener.isInitialized) {
                topListener.isRefresh(true)
            }
            isNeedRefresh = false
        }
        if (data.unReadCount > 0) {
            notificationUnread.visibility = View.VISIBLE
        } else
            notificationUnread.visibility = View.GONE
    }

    override fun onRefresh() {
        // Ignored unless the fragment is attached and visible. The spinner is hidden at once
        // rather than when the data arrives.
        if (isAdded && isVisible) {
            offset = 0
            isNeedRefresh = true
            swipeRefresh.isRefreshing = false
            mScrollListener.setLoadingStatus(false)
            mPresenter.doGetTigVideos(30, 0.toString())
            isNeedLoadMore = false
        }
    }

    override fun loadAPIFail(throwable: Throwable) {
        super.loadAPIFail(throwable)
        // Resets the loading status so the scroll listener can try again.
        mScrollListener.setLoadingStatus(false)
    }

    override fun isRefresh(isRefresh: Boolean) {
        super.isRefresh(isRefresh)
        isNeedRefresh = true
        // This can be called before init has injected the presenter; field injection fills
        // userCtrl at the same time, so userCtrl is safe to read once the presenter is set.
        if (this::mPresenter.isInitialized) {
            if (userCtrl.user.id != 0L) {
                if (isRefresh) {
                    mPresenter.doGetUnReadNotice()
                }
            }
        }
    }
}
