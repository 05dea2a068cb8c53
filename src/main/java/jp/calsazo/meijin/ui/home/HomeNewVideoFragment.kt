/*
 * Shows a pull-to-refresh, endlessly scrolling list of new videos fetched through
 * NewVideoPresenter in pages of 30, inserting an "ads" placeholder entry after every 8 videos. The
 * first page is requested with "0" on first resume (when the NEED_LOAD argument is true), on swipe
 * refresh and after a delete; later pages pass the id of the last listed video.
 * onGetNewVideoSuccess either replaces or extends arrHomeView, which the adapter reads directly,
 * and then sends matching notify calls. The scroll listener's loading status gates further page
 * requests and is reset on failure.
 */
package jp.calsazo.meijin.ui.home

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.TopNewVideoAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.UserDTO
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.models.response.HomeNewResponse
import jp.calsazo.meijin.presenter.NewVideoPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.top.TopListener
import jp.calsazo.meijin.utils.CustomLayoutManager
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.view.HomeNewVideoView
import jp.calsazo.meijin.widget.EndlessRecyclerListViewScrollListener

class HomeNewVideoFragment : BaseFragment(R.layout.fragment_home_view), SwipeRefreshLayout.OnRefreshListener, HomeNewVideoView, StartVideoDetailListener, IDialogListener, TopListener {
    var offset: Int = 0
    var isLoadMore = false
    /**
     * When set, the next successful response calls mListener.isRefresh(true) once and clears this
     * flag.
     */
    var isNeedFetch = false
    private var isNeedLoad = false
    private var mIsNeedRefresh = false

    //check count item view
    private var count = 0

    // count add Native Ads
    var countNextAds: Int = 0

    @Inject
    lateinit var userCtrl: UserCtrl

    @Inject
    lateinit var mPresenter: NewVideoPresenter

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    @Inject
    lateinit var faUtils: FaUtils

    private lateinit var mAdapter: TopNewVideoAdapter
    private val component: FragmentComponent by bindComponent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isNeedLoad = it.getBoolean(NEED_LOAD)
        }
    }

    override fun init(view: View) {
        // Injection must come first, because loadData and the callbacks below use mPresenter and
        // the other injected fields.
        component.inject(this)
        retainInstance = true
        // The adapter gets the same ArrayList instance, so the later clear and addAll calls change
        // what it shows once notified.
        mAdapter = TopNewVideoAdapter(requireContext(), arrHomeView, this)
        requireView().findViewById<RecyclerView>(R.id.rcvMyVideo).adapter = mAdapter
        setUpRecyclerView()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(this)
    }

    fun loadData() {
        if(!isAdded) return
        // Loads only once: the flag is cleared even when the list already has items or the
        // presenter is not yet injected.
        if (isNeedLoad) {
            if (this::mPresenter.isInitialized && arrHomeView.isEmpty()) {
                isNeedFetch = true
                mScrollListener?.setLoadingStatus(false)
                mPresenter?.doGetNewVideo(30, "0")
            }
            isNeedLoad = false
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            // Detaching and re-attaching rebuilds the fragment's view each time it becomes
            // visible.
            fragmentManager!!.beginTransaction()
                .detach(this)
                .attach(this)
                .commit()
        }
    }

    var handler = Handler()

    companion object {
        private const val NEED_LOAD = "NEED_LOAD"
        // Stores the flag in the arguments Bundle so onCreate can read it back into isNeedLoad.
        fun newInstance(isNeedLoad: Boolean): HomeNewVideoFragment {
            val fragment = HomeNewVideoFragment()
            val args = Bundle()
            args.putBoolean(NEED_LOAD, isNeedLoad)
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var mListener: TopListener

    fun setIsRefreshListener(listener: TopListener) {
        mListener = listener
    }

    /**
     * Handle when SwipeRefreshLayout refresh
     */
    override fun onRefresh() {
        if (!isAdded || !isVisible)
            return

        //reset count for add Native Ads to List RecyclerView
        countNextAds = 0
        if (this::mListener.isInitialized) {
            mListener.isRefresh(true)
        }
        mScrollListener?.setLoadingStatus(false)
        // The spinner is hidden right away rather than when the response arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        mPresenter?.doGetNewVideo(30, "0")
        mIsNeedRefresh = false
    }

    /**
     * Pagination
     */
    private val mScrollListener = object : EndlessRecyclerListViewScrollListener(33) {
        override fun onLoadMore() {
            setLoadingStatus(true)
            this@HomeNewVideoFragment.isLoadMore = true
            var lastVideoId = ""
            // If the last entry has an empty id, the entry before it supplies the cursor id
            // instead.
            lastVideoId = if (arrHomeView[arrHomeView.size - 1].id != "") {
                arrHomeView[arrHomeView.size - 1].id
            } else {
                arrHomeView[arrHomeView.size - 2].id
            }

            mPresenter?.doGetNewVideo(30, lastVideoId)
        }
    }

    var arrHomeView: ArrayList<VideoDTO> = ArrayList()
    private var arrNonAds: ArrayList<VideoDTO> = ArrayList()

    private var videoAds: ArrayList<VideoDTO> = ArrayList()

    /**
     * Set up RecyclerView
     */
    private fun setUpRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rcvMyVideo).setHasFixedSize(true)
        var layoutManager = CustomLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvMyVideo).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rcvMyVideo).addOnScrollListener(mScrollListener)
    }

    var isReconnect = true

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        super.onResume()
        retainInstance = true
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        loadData()
    }

    override fun loadAPIFail(throwable: Throwable) {
        super.loadAPIFail(throwable)
        // Clears the loading status so that scrolling can request the page again.
        mScrollListener?.setLoadingStatus(false)
    }

    override fun isRefresh(isRefresh: Boolean) {
        super.isRefresh(isRefresh)
        // Only true is forwarded to mListener; false stops here.
        if (isRefresh)
            mListener.isRefresh(isRefresh)
    }

    override fun onDeleteVideo(isDeleted: Boolean) {
        super.onDeleteVideo(isDeleted)
        // Reloads the first page 500 ms after a delete; the spinner is reset only while the view
        // exists.
        Handler().postDelayed({
            mScrollListener?.setLoadingStatus(false)
            isNeedFetch = true
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
            mPresenter?.doGetNewVideo(30, "0")
            mIsNeedRefresh = false
        }, 500)
    }

    override fun onGetNewVideoSuccess(data: HomeNewResponse) {
        if (!isAdded)
            return

        if (data.homeNewVideos.isEmpty()) {
            mScrollListener.setLoadingStatus(true)
        }
        var tempHomeNewVideo = arrayListOf<VideoDTO>()

        // This reads the scroll listener's own isLoadMore, not this fragment's field. When it is
        // false, the response is treated as a first page and replaces the list.
        if (!mScrollListener.isLoadMore) {
            arrHomeView.clear()
            tempHomeNewVideo.clear()
            mAdapter.notifyDataSetChanged()
            //reset count next Ads
            countNextAds = 0
        }

        if (isNeedFetch) {
            if (this::mListener.isInitialized) {
                mListener.isRefresh(true)
            }
            isNeedFetch = false
        }
        if (data.homeNewVideos.size > 0) {
            for (i in 0 until data.homeNewVideos.size) {
                // Example: a first page of 30 videos gets ads after videos 8, 16 and 24, giving 33
                // entries and leaving countNextAds at 6. On the next page, an ad follows its
                // second video.
                tempHomeNewVideo.add(data.homeNewVideos[i])
                countNextAds += 1
                // insert an ads item after every 8 videos
                if (countNextAds > 0 && countNextAds % 8 == 0) {
                    tempHomeNewVideo.add(VideoDTO(tig_id = "ads"))
                    //reset count next Ads
                    countNextAds = 0
                }
            }
        } else {
            mScrollListener.setLoadingStatus(true)
        }
        // Taken before addAll so the insert notification starts at the old end, e.g. 33 when one
        // full page is already shown.
        val lastItem = arrHomeView.size

        arrHomeView.addAll(tempHomeNewVideo)
        // Toggles between the empty-list text and the RecyclerView based on the combined list, not
        // on this response alone.
        if (arrHomeView.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.textView_Home_NewVideo_Null).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rcvMyVideo).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.textView_Home_NewVideo_Null).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rcvMyVideo).visibility = View.GONE
        }
        mAdapter.notifyItemRangeInserted(lastItem, tempHomeNewVideo.size)
        // A short page is taken as the end of the list: the loading status stays true, the same
        // state onLoadMore sets, so no further page is requested.
        if (data.homeNewVideos.size < 30) {
            mScrollListener.setLoadingStatus(true)
        } else {
            isLoadMore = true
            mScrollListener.setLoadingStatus(false)
        }

        // Counts ad placeholders as well as videos.
        offset = arrHomeView.size
    }

    override fun openVideoDetail(pos: Int, video: VideoDTO) {
        trackFireBase(video)
        // Official videos open a separate detail screen; other videos pass this fragment as
        // listener, which lets onDeleteVideo reload the list.
        if (video.isTig) {
            navigationAggregator.openOfficialVideoDetailFragment(video)
        } else
            navigationAggregator.openVideoDetailFragmentWithListener(video.id, false, false, this)
    }

    // FireBase
    private fun trackFireBase(video: VideoDTO) {
        val bundle = Bundle()
        bundle.putString("video_id", video.id)
        bundle.putString("item_id", video.id)
        bundle.putString("item_name", video.title)
        bundle.putString("content_type", getString(R.string.fa_posted_video))
        bundle.putString("list", getString(R.string.fa_new_video_list))
        // The same bundle is sent under two event names, so one tap is logged twice.
        faUtils.pushActionEvent(R.string.fa_new_thumbnail_tap, bundle)
        faUtils.pushActionEvent(R.string.fa_video_thumbnail_tap, bundle)
    }

    override fun openUserPage(userDTO: UserDTO) {
        // The signed-in user's own entry opens My Page; any other user opens a friend page by id
        // and nickname.
        if (userCtrl.isOwner(userDTO)) {
            navigationAggregator.startMyPageFragment()
        } else {
            navigationAggregator.startFriendPageFragment(userDTO.id, userDTO.nickname)
        }
    }

    override fun onRefreshFragment() {
        // Same detach/attach rebuild as setUserVisibleHint, but null-safe when no fragmentManager
        // is present.
        fragmentManager?.beginTransaction()?.detach(this)?.attach(this)?.commit()
    }
}
