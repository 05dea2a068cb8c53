/*
 * Shows a paged, vertical list of videos for one hashtag, with an ad row inserted after every
 * eighth video, plus toolbar buttons for notifications, search, camera and my page. Searches go
 * through the injected presenter, which answers through the view callbacks: onSearchVideoResult
 * fills the list, onReadNoticeCount sets the unread badge, and loadAPIFail handles failures. The
 * first page is requested with a null cursor; further pages come from the scroll listener, which
 * passes the id of the last real video as the cursor. countNext, isNeedRefresh and the listener's
 * loading status are shared between these callbacks, so resets in refresh and login handling must
 * keep them in step.
 */
package jp.calsazo.meijin.ui.hashtag

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import jp.calsazo.meijin.widget.swipe.SwipeBackLayout
import jp.calsazo.meijin.widget.swipe.tools.Util

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.HashTagVideoAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.event.ReadNoticeEvent
import jp.calsazo.meijin.event.VideoDetailLoginEvent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.UserDTO
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.models.response.ListVideoResponse
import jp.calsazo.meijin.models.response.UnReadNoticeResponse
import jp.calsazo.meijin.presenter.HashTagVideoPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.home.StartVideoDetailListener
import jp.calsazo.meijin.ui.top.TopListener
import jp.calsazo.meijin.utils.CustomLayoutManager
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.HashTagVideoView
import jp.calsazo.meijin.widget.EndlessRecyclerListViewScrollListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HashTagVideoFragment : BaseFragment(R.layout.fragment_hashtag_video), HashTagVideoView,
    SwipeRefreshLayout.OnRefreshListener, StartVideoDetailListener, TopListener,
    IDialogListener {
    /**
     * Read from the arguments in onCreate and used both as the search term and in the toolbar
     * title.
     */
    private var mHashTagName: String = ""

    @Inject
    lateinit var mPresenter: HashTagVideoPresenter

    @Inject
    lateinit var userCtrl: UserCtrl

    @Inject
    lateinit var faUtils: FaUtils

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    private val component: FragmentComponent by bindComponent()
    /**
     * Set by the scroll listener and by full pages; no shown code reads it back, since result
     * handling checks the listener's own isLoadMore.
     */
    private var isLoadMore = false
    private lateinit var mAdapter: HashTagVideoAdapter
    private var mLastClickTime: Long = 0
    /**
     * Counts videos since the last ad row and carries over between pages, so ad spacing continues
     * across page boundaries; it is reset to 0 on refresh and login.
     */
    private var countNext: Int = 0
    /**
     * Set by a swipe refresh or isRefresh and consumed by the next onReadNoticeCount, which
     * forwards one refresh to topListener.
     */
    var isNeedRefresh: Boolean = false
    lateinit var topListener: TopListener
    /**
     * When true, the next init starts a first-page search and then clears it. The back handlers
     * set it so that re-showing the fragment reloads.
     */
    var isNeedLoad = false

    @SuppressLint("SetTextI18n")
    override fun init(view: View) {
        faUtils.pushScreen(R.string.UA0310)
        if (isNeedLoad) {
            // Page size 30 matches the check in onSearchVideoResult, where a shorter page ends
            // paging.
            mPresenter.doSearchVideo(30, null, null, mHashTagName)
            isNeedLoad = false
        }
        mAdapter = HashTagVideoAdapter(requireContext(), arrHashTag, this)
        val tvToolbarName = requireView().findViewById<TextView>(R.id.tvToolbarName)
        tvToolbarName.text = "#$mHashTagName"
        requireView().findViewById<TextView>(R.id.tvToolbarName).setTextColor(Color.rgb(55, 178, 230))
        // Keeps this instance, including arrHashTag and countNext, across configuration changes.
        retainInstance = true
        setUpRecyclerView()

        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        layoutParams.setMargins(0, 0, Utils.convertDpToPixel(requireContext(), 5), 0)
        val btnActionLeft = requireView().findViewById<ImageButton>(R.id.btnActionLeft)
        btnActionLeft.layoutParams = layoutParams
        // topListener is optional: each use checks isInitialized because setIsRefreshListener may
        // never be called.
        requireView().findViewById<ImageButton>(R.id.btnActionLeft).setOnClickListener {
            if (this::topListener.isInitialized) {
                topListener.isRefresh(true)
            }
            isNeedLoad = true
            mMainActivity.onBackPressed()
        }
        mMainActivity.showSystemUI()
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Handles the hardware back key the same way as the toolbar back button. Only ACTION_DOWN
        // is handled, so one press does not trigger two back navigations.
        view.setOnKeyListener { _, keyCode, event ->
            if (event != null && event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (this::topListener.isInitialized) {
                    topListener.isRefresh(true)
                }
                isNeedLoad = true
                mMainActivity.onBackPressed()
                return@setOnKeyListener true
            }
            false
        }
        requireView().findViewById<ImageButton>(R.id.btnActionRight).setImageResource(R.drawable.icon_alarm)
        requireView().findViewById<ImageButton>(R.id.btnActionRight).visibility = View.VISIBLE
        requireView().findViewById<ImageButton>(R.id.btnActionRight).setOnClickListener {
            // A user id of 0 is treated as not logged in and routes to login instead of
            // notifications.
            if (userCtrl.user.id == 0L) {
                navigationAggregator.startLoginPoint(true, false)
            } else
                navigationAggregator.startNotificationFragment(this, true)
        }


        requireView().findViewById<ImageButton>(R.id.btnActionRightSecond).setImageResource(R.drawable.icon_search)
        requireView().findViewById<ImageButton>(R.id.btnActionRightSecond).visibility = View.VISIBLE
        requireView().findViewById<ImageButton>(R.id.btnActionRightSecond).setOnClickListener {
            navigationAggregator.openSearch()
        }

        requireView().findViewById<ImageView>(R.id.btnOpenVideoShoot).setOnClickListener {
            val currentClickTime = SystemClock.elapsedRealtime()
            // Debounce shared with btnOpenMyPage through mLastClickTime: a tap 600 ms after either
            // button's last accepted tap is dropped, while one at 1000 ms or later goes through.
            if (currentClickTime - mLastClickTime < 1000) {
                return@setOnClickListener
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            if (userCtrl.user.id == 0L) {
                navigationAggregator.startLoginPoint(true, false)
            } else {
                navigationAggregator.openCameraFragment()
            }
            faUtils.pushActionEvent(R.string.fa_take_video_button_tap)
            mLastClickTime = SystemClock.elapsedRealtime()
        }

        requireView().findViewById<ImageView>(R.id.btnOpenMyPage).setOnClickListener {
            val currentClickTime = SystemClock.elapsedRealtime()
            if (currentClickTime - mLastClickTime < 1000) {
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
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(this)
        requireView().findViewById<SwipeBackLayout>(R.id.mSwipeBackLayout).setSwipeBackListener(object : SwipeBackLayout.OnSwipeBackListener {
            override fun onViewPositionChanged(
                mView: View?,
                swipeBackFraction: Float,
                swipeBackFactor: Float
            ) {
                Util.onPanelSlide(swipeBackFraction)
            }

            // isEnd reports a finished swipe-back, which then acts like pressing back.
            override fun onViewSwipeFinished(mView: View?, isEnd: Boolean) {
                if (isEnd) {
                    mMainActivity.onBackPressed()
                }

            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the injected fields are ready for any lifecycle
        // code that follows.
        component.inject(this)
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // newInstance always sets both keys. The !! throws if the fragment is created with
            // arguments that lack the hashtag name.
            mHashTagName = requireArguments().getString(HASH_TAG_NAME)!!
            isNeedLoad = requireArguments().getBoolean(NEED_LOAD)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so login and read-notice events posted while
        // the fragment is stopped are not received.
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
        // Restarting from the first page also restarts ad spacing, so the first ad again follows
        // the eighth video.
        countNext = 0
        mScrollListener.setLoadingStatus(false)
        mPresenter.doSearchVideo(30, null, null, mHashTagName)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadNoticeEvent(event: ReadNoticeEvent) {
        LogUtil.log("VideoDetailLoginEvent")
        isNeedLoad = false
        mScrollListener.setLoadingStatus(false)
        // The unread count is fetched only for a logged-in user.
        if (userCtrl.user.id != 0L)
            mPresenter.doGetUnReadNotice()
    }

    fun setIsRefreshListener(listener: TopListener) {
        topListener = listener
    }

    /**
     * Backing list shared with the adapter: it holds videos and ad rows in display order, and
     * adapter notifications must follow every change.
     */
    private var arrHashTag = arrayListOf<VideoDTO>()

    private fun setUpRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rcvHashTag).setHasFixedSize(true)
        val layoutManager = CustomLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvHashTag).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rcvHashTag).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.rcvHashTag).addOnScrollListener(mScrollListener)
    }

    private val videoAds = arrayListOf<VideoDTO>()
    override fun onSearchVideoResult(data: ListVideoResponse) {
        // Results can arrive after the fragment is detached, and the requireView calls below would
        // then fail.
        if (!isAdded) return
        if (data.videos.isEmpty()) {
            mScrollListener.setLoadingStatus(true)
        }
        val listVideo: ArrayList<VideoDTO> = arrayListOf()
        // A result that is not a load-more replaces the list, so the old rows are cleared and the
        // adapter is told before new rows are counted.
        if (!mScrollListener.isLoadMore) {
            arrHashTag.clear()
            listVideo.clear()
            mAdapter.notifyDataSetChanged()
        }
        if (userCtrl.user.id != 0L) {
            mPresenter.doGetUnReadNotice()
        } else
            requireView().findViewById<ImageView>(R.id.notificationUnread).visibility = View.GONE
        if (data.videos.size > 0) {

            (0 until data.videos.size).forEach {
                listVideo.add(data.videos[it])
                // Example with countNext at 0 and a full page of 30: ads follow videos 8, 16 and
                // 24, listVideo ends with 33 rows, and countNext is left at 6, so on the next page
                // the first ad follows its second video.
                countNext++
                // an ad row after every 8 videos
                if (countNext > 0 &&
                    countNext % 8 == 0
                ) {

                    listVideo.add(VideoDTO(tig_id = "ads"))
                    countNext = 0
                }
            }
        } else {
            mScrollListener.setLoadingStatus(true)
        }

        // The new rows start at the old size. After a clear this is 0, so the insert notification
        // covers the whole new list.
        val posStart = arrHashTag.size

        arrHashTag.addAll(listVideo)

        if (arrHashTag.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.textView_HashTag_Null).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rcvHashTag).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.textView_HashTag_Null).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rcvHashTag).visibility = View.GONE
        }
        mAdapter.notifyItemRangeInserted(posStart, listVideo.size)

        // A page shorter than 30 is taken as the last one and stops paging. A full page reopens
        // paging for the next scroll trigger.
        if (data.videos.size < 30) {
            mScrollListener.setLoadingStatus(true)
        } else {
            isLoadMore = true
            mScrollListener.setLoadingStatus(false)
        }
    }

    /**
     * Hides the badge only when a logged-in user's notices are reported read. A false value leaves
     * the badge unchanged.
     */
    override fun isReadNotice(readNotice: Boolean) {
        if (userCtrl.user.id != 0L && readNotice)
            requireView().findViewById<ImageView>(R.id.notificationUnread).visibility = View.GONE
    }

    override fun onReadNoticeCount(data: UnReadNoticeResponse) {
        // The refresh flag is consumed before the view check, so the top listener is notified even
        // if the view is already gone.
        if (isNeedRefresh) {
            if (this::topListener.isInitialized) {
                topListener.isRefresh(true)
            }
            isNeedRefresh = false
        }
        if (view == null) return
        if (data.unReadCount > 0) {
            requireView().findViewById<ImageView>(R.id.notificationUnread).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.notificationUnread).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Reopens paging on every resume, including after the last page had closed it.
        mScrollListener.setLoadingStatus(false)
    }

    private val mScrollListener = object : EndlessRecyclerListViewScrollListener(3 * 11) {
        override fun onLoadMore() {
            // Loading is marked first so further scrolling sends no duplicate request before the
            // result or loadAPIFail clears it.
            setLoadingStatus(true)
            this@HashTagVideoFragment.isLoadMore = true
            // ad rows have an empty id, so page from the last real video
            val idLast = if (arrHashTag[arrHashTag.size - 1].id != "")
                arrHashTag[arrHashTag.size - 1].id
            else if (arrHashTag[arrHashTag.size - 2].id != "") {
                arrHashTag[arrHashTag.size - 2].id
            } else
                arrHashTag[arrHashTag.size - 3].id
            mPresenter.doSearchVideo(30, null, idLast, mHashTagName)
        }
    }

    /**
     * Official videos open the official detail screen. Others open the regular detail with this
     * fragment as its TopListener, so the detail can later call isRefresh.
     */
    override fun openVideoDetail(pos: Int, video: VideoDTO) {
        trackFireBase(video, video.isTig)
        if (video.isTig)
            navigationAggregator.openOfficialVideoDetailFragment(video)
        else {
            navigationAggregator.openVideoDetailFragmentWithListener(
                video.id,
                topListener = this
            )
        }
    }

    /**
     * Sends two events per tap with the same bundle: a hashtag-specific thumbnail event and the
     * general video thumbnail event. Official and posted videos differ only in content_type, list
     * and the hashtag event name.
     */
    private fun trackFireBase(video: VideoDTO, isOfficial: Boolean) {
        val bundle = Bundle()
        bundle.putString("video_id", video.id)
        bundle.putString("item_id", video.id)
        bundle.putString("item_name", video.title)

        if (isOfficial) {
            bundle.putString("content_type", getString(R.string.fa_official_video_tap))
            bundle.putString("list", getString(R.string.fa_hashtag_video_official_list))
            faUtils.pushActionEvent(R.string.fa_hashtag_official_thumbnail_tap, bundle)

            bundle.putString("content_type", getString(R.string.fa_official_video_tap))
            bundle.putString("list", getString(R.string.fa_hashtag_video_official_list))
            faUtils.pushActionEvent(R.string.fa_video_thumbnail_tap, bundle)
        } else {
            bundle.putString("content_type", getString(R.string.fa_posted_video))
            bundle.putString("list", getString(R.string.fa_hashtag_video_list))
            faUtils.pushActionEvent(R.string.fa_hashtag_thumbnail_tap, bundle)

            bundle.putString("content_type", getString(R.string.fa_posted_video))
            bundle.putString("list", getString(R.string.fa_hashtag_video_list))
            faUtils.pushActionEvent(R.string.fa_video_thumbnail_tap, bundle)
        }
    }

    companion object {
        private const val HASH_TAG_NAME = "HASH_TAG_NAME"
        private const val NEED_LOAD = "NEED_LOAD"
        fun newInstance(hashTagName: String, isNeedLoad: Boolean): HashTagVideoFragment {
            val frag = HashTagVideoFragment()
            val bundle = Bundle()
            bundle.putString(HASH_TAG_NAME, hashTagName)
            bundle.putBoolean(NEED_LOAD, isNeedLoad)
            frag.arguments = bundle
            return frag
        }
    }

    /**
     * Only runs while added and visible. The spinner is hidden at once, and the result replaces
     * the list because no load-more is in progress.
     */
    override fun onRefresh() {
        if (isAdded && isVisible) {
            countNext = 0
            // Makes the unread-count result of this reload notify topListener once.
            isNeedRefresh = true
            mScrollListener.setLoadingStatus(false)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            mPresenter.doSearchVideo(30, null, null, mHashTagName)
        }
    }

    /**
     * Without a topListener there is nobody to forward the refresh to, so nothing is requested.
     */
    override fun isRefresh(isRefresh: Boolean) {
        super.isRefresh(isRefresh)
        if (this::topListener.isInitialized) {
            isNeedRefresh = true
            //update number of notification
            if (userCtrl.user.id != 0L)
                mPresenter.doGetUnReadNotice()
        }
    }

    override fun openUserPage(userDTO: UserDTO) {
        super.openUserPage(userDTO)
        if (userCtrl.isOwner(userDTO)) {
            navigationAggregator.startMyPageFragment()
        } else {
            navigationAggregator.startFriendPageFragment(userId = userDTO.id, nickname = userDTO.nickname)
        }
    }

    override fun onRefreshFragment() {
        // Detaching and reattaching the same instance destroys and rebuilds its view. If
        // fragmentManager is null, nothing happens.
        fragmentManager?.beginTransaction()?.detach(this)?.attach(this)?.commit()
    }

    override fun loadAPIFail(throwable: Throwable) {
        super.loadAPIFail(throwable)
        // Reopens paging after a failed call so the next scroll can retry the same page.
        mScrollListener.setLoadingStatus(false)
    }
}
