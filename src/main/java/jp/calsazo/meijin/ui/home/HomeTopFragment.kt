/*
 * Shows the home top screen: an auto-scrolling pager of tig videos, a horizontal list of
 * recommended videos and a vertical list of hashtag pick-ups, all filled from one HomeTopPresenter
 * request. init wires the views and builds each adapter over one of the fragment's own ArrayLists.
 * onGetVideoHomeTopSuccess then edits those same lists in place, notifies the adapters and toggles
 * section visibility. The flags isRefresh, isNeedRefresh, isNeedLoad and isNeedFetch decide
 * whether lists are cleared, whether the view is rebuilt on becoming visible, and whether a fetch
 * or a listener callback happens. setIsRefreshListener should be called before the show-more
 * buttons or hashtag taps are used.
 */
package jp.calsazo.meijin.ui.home

import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.TigThumbnailAdapter
import jp.calsazo.meijin.adapter.TopHomeRecommendAdapter
import jp.calsazo.meijin.adapter.TopHomeVideoAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.HashTagPickUpDTO
import jp.calsazo.meijin.models.UserDTO
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.models.response.HomeTopResponse
import jp.calsazo.meijin.presenter.HomeTopPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.top.TopListener
import jp.calsazo.meijin.utils.CustomLayoutManager
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.view.HomeTopView

import kotlinx.android.synthetic.main.fragment_home_top.view.*

class HomeTopFragment : BaseFragment(R.layout.fragment_home_top), HomeTopListener, StartVideoDetailListener, HomeTopView, SwipeRefreshLayout.OnRefreshListener, IDialogListener, TopListener {
    // Filled by component.inject in init, so these are not usable before init runs.
    @Inject
    lateinit var mPresenter: HomeTopPresenter
    @Inject
    lateinit var navigationAggregator: NavigationAggregator
    @Inject
    lateinit var faUtils: FaUtils

    @Inject
    lateinit var userCtrl: UserCtrl
    // When true, the next successful response clears all three lists before adding new items;
    // otherwise new items are appended to what is already there.
    var isRefresh = false
    // Set when leaving for a show-more page or after a video is deleted; setUserVisibleHint
    // consumes it to rebuild the view once the tab is visible again.
    private var isNeedRefresh = false
    // Copied from arguments in onCreate and cleared after the first fetch in init, so later view
    // rebuilds reuse the lists rather than fetching again.
    private var isNeedLoad = false
    private lateinit var mAdapterRecommend: TopHomeRecommendAdapter
    private lateinit var mAdapterVideo: TopHomeVideoAdapter
    lateinit var tigAdapter: TigThumbnailAdapter
    private val component: FragmentComponent by bindComponent()
    // When true, the next successful load also calls mListener.isRefresh(true), then resets
    // itself.
    var isNeedFetch = false
    // These lists are handed to the adapters by reference and kept across view rebuilds because
    // retainInstance is set, so init can restore sections from them.
    private var arrListRecommend: ArrayList<VideoDTO> = ArrayList()
    private var arrHashTag: ArrayList<HashTagPickUpDTO> = ArrayList()
    private var arrTigVideo: ArrayList<VideoDTO> = ArrayList()

    // The show-more clicks and hashtag taps pass this without an isInitialized check, unlike the
    // other uses.
    lateinit var mListener: TopListener
    var isBackGround = false


    companion object {
        fun newInstance(isNeedLoad: Boolean): HomeTopFragment {
            val fragment = HomeTopFragment()
            val bundle = Bundle()
            bundle.putBoolean(NEED_LOAD, isNeedLoad)
            fragment.arguments = bundle
            return fragment
        }

        private const val NEED_LOAD = "NEED_LOAD"
    }

    // NEED_LOAD defaults to false when absent, and isNeedLoad stays false when there are no
    // arguments.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            isNeedLoad = arguments!!.getBoolean(NEED_LOAD)
        }
    }

    // Runs for each new view, including the detach/attach rebuilds, so it restores visibility from
    // the retained lists before the data arrives.
    override fun init(view: View) {
        // Must come first, because faUtils is used on the next line.
        component.inject(this)
        faUtils.pushScreen(R.string.UA0010)
        requireView().scrollView.visibility = View.VISIBLE
        if (arrHashTag.size > 0) {
            requireView().rcvVideo.visibility = View.VISIBLE
        }
        if (arrListRecommend.size > 0) {
            requireView().linear_Recommend_Top.visibility = View.VISIBLE
        }
        if (arrTigVideo.size > 0) {
            requireView().linear_Tig_Top.visibility = View.VISIBLE
        }
        retainInstance = true
        requireView().relative_Recommend_ShowMore.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                isNeedRefresh = true
                navigationAggregator.startRecommendVideoFragment(mListener)
            }
        })
        requireView().relative_Official_ShowMore.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                isNeedRefresh = true
                navigationAggregator.startOfficialVideoFragment(mListener)
            }
        })
        requireView().swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Skips pulls while the fragment is hidden or detached, so no fetch starts for an
                // off-screen tab.
                if (isVisible && isAdded) {
                    // The spinner is hidden at once, not when the response arrives.
                    requireView().swipeRefresh.isRefreshing = false
                    if (this@HomeTopFragment::mListener.isInitialized)
                        mListener.isRefresh(true)
                    isRefresh = true
                    mPresenter.doGetVideoHomeTop()
                }
            }
        })
        // Layout managers are set before the adapters are attached.
        setUpRecyclerView()

        mAdapterRecommend = TopHomeRecommendAdapter(requireContext(), arrListRecommend, this)
        mAdapterRecommend.notifyDataSetChanged()
        requireView().rcvRecommend.adapter = mAdapterRecommend
        mAdapterVideo = TopHomeVideoAdapter(requireContext(), this, this, arrHashTag)
        mAdapterVideo.notifyDataSetChanged()
        requireView().rcvVideo.adapter = mAdapterVideo

        tigAdapter = TigThumbnailAdapter(arrTigVideo, this, requireContext(), true)
        tigAdapter.notifyDataSetChanged()
        requireView().tigViewPager.adapter = tigAdapter
        // Only the first init after creation with NEED_LOAD true fetches.
        if (isNeedLoad) {
            mPresenter.doGetVideoHomeTop()
            isNeedLoad = false
        }
    }

    private fun setUpRecyclerView() {
        val mLinearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        mLinearLayoutManager.canScrollHorizontally()
        val mLinearLayoutVideoManager = CustomLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().rcvRecommend.layoutManager = mLinearLayoutManager
        requireView().rcvVideo.layoutManager = mLinearLayoutVideoManager
    }

    fun setIsRefreshListener(listener: TopListener) {
        mListener = listener
    }

    // Detach then attach rebuilds the view and calls init again with the retained lists.
    // fragmentManager is force-unwrapped, so this path requires the fragment to be attached.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isNeedRefresh) {
            val ft: FragmentTransaction = fragmentManager!!.beginTransaction()
            ft.detach(this).attach(this).commit()
            isNeedRefresh = false
        }
    }

    override fun getMoreHashTagVideo(pos: Int, hashTagName: String?) {
        // hashTagName is force-unwrapped here, so a null name throws before any event is logged.
        LogUtil.i("HashTag", hashTagName!!)

        val bundle = Bundle()
        bundle.putString("content_type", getString(R.string.fa_hashtag_tap))
        bundle.putString("item_id", hashTagName)
        faUtils.pushActionEvent(R.string.fa_select_item, bundle)

        navigationAggregator.startHashTagVideo(hashTagName, mListener, false)
    }

    // Tig videos open the official detail screen; all others open the normal detail with this
    // fragment as listener, so onDeleteVideo can report back.
    override fun openVideoDetail(pos: Int, video: VideoDTO) {
        if (video.isTig) {
            faUtils.pushActionEvent(R.string.fa_top_official_thumbnail_tap, video.id)
            navigationAggregator.openOfficialVideoDetailFragment(video)
        } else {
            faUtils.pushActionEvent(R.string.fa_top_thumbnail_tap, video.id)
            navigationAggregator.openVideoDetailFragmentWithListener(video.id, false, false, this)
        }
    }

    override fun openUserPage(userDTO: UserDTO) {
        if (userCtrl.isOwner(userDTO))
            navigationAggregator.startMyPageFragment()
        else
            navigationAggregator.startFriendPageFragment(userDTO.id, userDTO.nickname)
    }

    // The response can arrive after the fragment is removed, and requireView would then throw, so
    // it returns early.
    override fun onGetVideoHomeTopSuccess(data: HomeTopResponse) {
        if(!isAdded)
            return
        requireView().scrollView.visibility = View.VISIBLE
        requireView().rcvVideo.visibility = View.VISIBLE
        requireView().linear_Recommend_Top.visibility = View.VISIBLE
        requireView().linear_Tig_Top.visibility = View.VISIBLE
        requireView().textView_Home_Null.visibility = View.GONE

        // The hashtag list is cleared without a notify; mAdapterVideo is notified unconditionally
        // further down.
        if (isRefresh) {
            if (arrListRecommend.size > 0) {
                arrListRecommend.clear()
                mAdapterRecommend.notifyDataSetChanged()
            }
            if (arrTigVideo.size > 0) {
                arrTigVideo.clear()
                tigAdapter.notifyDataSetChanged()
            }
            if (arrHashTag.size > 0) {
                arrHashTag.clear()
            }
            isRefresh = false
        }
        if (isNeedFetch) {
            if (::mListener.isInitialized)
                mListener.isRefresh(true)
            isNeedFetch = false
        }

        if (data.tigVideos.size > 0) {
            requireView().linear_Tig_Top.visibility = View.VISIBLE
            // Capped at 10. For example, 15 tig videos adds indices 0..9, while exactly 10 goes
            // through addAll and adds all 10.
            if (data.tigVideos.size > 10) {
                for(i in 0..9) {
                    arrTigVideo.add(data.tigVideos[i])
                }
            } else
                arrTigVideo.addAll(data.tigVideos)
            tigAdapter.notifyDataSetChanged()
        } else {
            requireView().linear_Tig_Top.visibility = View.GONE
        }
        if (data.pickupVideos.size > 0) {
            // Capped at 20. For example, 25 pickups adds indices 0..19; exactly 20 takes the loop
            // and adds all 20.
            if( data.pickupVideos.size >= 20){
                for (index in 0..19) {
                    arrListRecommend.add(data.pickupVideos[index])
                }
            }else{
                arrListRecommend.addAll(data.pickupVideos)
            }
            mAdapterRecommend.notifyDataSetChanged()
        }
        if (data.pickupHashTagVideo.size > 0)
            arrHashTag.addAll(data.pickupHashTagVideo)
        mAdapterVideo.notifyDataSetChanged()
        // The empty state is shown only when the recommend adapter, the response's tig list and
        // the hashtag adapter are all empty. Without a refresh, the adapter counts still include
        // earlier data.
        if ((requireView().rcvRecommend.adapter!!.itemCount <= 0 && data.tigVideos.isEmpty()) && requireView().rcvVideo.adapter!!.itemCount <= 0) {
            requireView().scrollView.visibility = View.GONE
            requireView().rcvVideo.visibility = View.GONE
            requireView().linear_Recommend_Top.visibility = View.GONE
            requireView().linear_Tig_Top.visibility = View.GONE
            requireView().textView_Home_Null.visibility = View.VISIBLE
        }
        // Hides any single section left empty after merging, even when the screen as a whole is
        // not empty.
        if (arrListRecommend.size <= 0)
            requireView().linear_Recommend_Top.visibility = View.GONE

        if (arrTigVideo.size <= 0)
            requireView().linear_Tig_Top.visibility = View.GONE

        if (arrHashTag.size <= 0)
            requireView().rcvVideo.visibility = View.GONE
    }

    // Resumes the pager's auto-scroll, which onPause stops, so it only runs while the fragment is
    // in the foreground.
    override fun onResume() {
        super.onResume()
        mMainActivity.showSystemUI()
        retainInstance = true
        currentPage = 0
        requireView().tigViewPager.resumeAutoScroll()
    }

    override fun onPause() {
        requireView().tigViewPager.pauseAutoScroll()
        super.onPause()
    }

    // Same detach/attach rebuild as setUserVisibleHint, but it is skipped silently when there is
    // no fragmentManager.
    override fun onRefreshFragment() {
        fragmentManager?.beginTransaction()?.detach(this)?.attach(this)?.commit()
    }

    // Forwards only true values upward; false is passed to super but not to mListener.
    override fun isRefresh(isRefresh: Boolean) {
        super.isRefresh(isRefresh)
        if (isRefresh && ::mListener.isInitialized)
            mListener.isRefresh(true)
    }

    // Sets both flags so the fetch clears stale lists and the view is rebuilt when visible. Note
    // that the fetch starts immediately.
    override fun onDeleteVideo(isDeleted: Boolean) {
        super.onDeleteVideo(isDeleted)
        isNeedRefresh = true
        isRefresh = true
        mPresenter.doGetVideoHomeTop()
    }

    // Swipe pulls are handled by the anonymous listener set in init, not by this override.
    override fun onRefresh() {}

    // Reset to 0 on every resume.
    private var currentPage: Int = 0
    val handler = Handler()
}
