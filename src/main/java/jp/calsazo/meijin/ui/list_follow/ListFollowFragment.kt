/*
 * Shows one user's follower or following list as two tabs, each a paged list that can be refreshed
 * by swiping. Start-up arguments give the user id, nickname and counts. The presenter then fetches
 * the profile and the first page of the chosen tab. Tab switches, swipe refresh and scrolling all
 * go through getListFollow. Each list response comes back through a success callback into
 * processDataReceive, which fills the mArrUser list shared with the adapter. Follow and unfollow
 * results adjust the following count only on the viewer's own list.
 */
package jp.calsazo.meijin.ui.list_follow

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.ListFollowAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.TransitionStyle
import jp.calsazo.meijin.models.UserDTO
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.FriendProfileResponse
import jp.calsazo.meijin.models.response.ListFollowResponse
import jp.calsazo.meijin.models.response.ListFollowerResponse
import jp.calsazo.meijin.presenter.FriendPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.FriendView
import jp.calsazo.meijin.view.ItemClickListener
import jp.calsazo.meijin.widget.CustomItemDecoration
import jp.calsazo.meijin.widget.EndlessRecyclerViewScrollListener
import jp.calsazo.meijin.widget.FollowUserDiffCallback
import jp.calsazo.meijin.widget.RecyclerViewEmptySupport

/**
 * Acts as the adapter's click listener, the swipe-refresh listener and the presenter's FriendView,
 * so every list request and every reply passes through this one object.
 */
class ListFollowFragment : BaseFragment(R.layout.fragment_list_follow),
        ItemClickListener , SwipeRefreshLayout.OnRefreshListener,FriendView{

    /**
     * The user whose lists are shown; it is 0 until init reads it from the arguments.
     */
    private var mUserId: Long = 0L
    /**
     * Tab index: 0 is followers and 1 is following. Responses for the tab that is not selected are
     * dropped.
     */
    private var mTabSelected = 0
    /**
     * Set by onRefresh so the next list response replaces the rows through a diff instead of being
     * appended.
     */
    private var mIsNeedRefresh: Boolean = false

    /**
     * The same list instance is handed to ListFollowAdapter, so every change here must be followed
     * by a notify call on the adapter.
     */
    private val mArrUser = ArrayList<FriendProfileResponse>()
    private var mFriendObj: UserDTO? = null

    private var mFollowerCount: Long = 0
    private var mFolloweeCount: Long = 0

    private val component: FragmentComponent by bindComponent()

    @Inject
    lateinit var friendPresenter: FriendPresenter
    @Inject
    lateinit var userCtr: UserCtrl

    @Inject
    lateinit var navigationAggregator: NavigationAggregator
    @Inject
    lateinit var faUtils: FaUtils
    companion object {

        private const val KEY_USER_ID = "user_id"
        private const val KEY_NICKNAME = "nickname"
        private const val KEY_FLAG_FOLLOWER = "flag_follower"
        private const val KEY_FOLLOWER_COUNT = "follower_count"
        private const val KEY_FOLLOWEE_COUNT = "followee_count"

        /**
         * Packs the values into arguments that init later reads back under the same keys.
         */
        fun newInstance(
            userId: Long, nickname: String, flagFollower: Boolean,
            follower_count: Long, followee_count: Long
        ): ListFollowFragment {
            val fragment = ListFollowFragment()

            val bundle = Bundle()
            bundle.putLong(KEY_USER_ID, userId)
            bundle.putString(KEY_NICKNAME, nickname)
            bundle.putBoolean(KEY_FLAG_FOLLOWER, flagFollower)
            bundle.putLong(KEY_FOLLOWER_COUNT, follower_count)
            bundle.putLong(KEY_FOLLOWEE_COUNT, followee_count)

            fragment.arguments = bundle
            return fragment
        }
    }

    override fun init(view: View) {
        component.inject(this)
        setupToolbar("", true)

        // Followers is the default tab; the else branch in the argument block swaps this when the
        // following list is requested.
        requireView().findViewById<TextView>(R.id.btn_follower).isSelected = true
        requireView().findViewById<TextView>(R.id.btn_follow).isSelected = false

        requireView().findViewById<TextView>(R.id.viewEmpty).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.btn_follower)
                .setOnClickListener { onFollower(it) }
        requireView().findViewById<TextView>(R.id.btn_follow)
                .setOnClickListener { onFollow(it) }

        val args = arguments
        if (args != null) {
            mUserId = args.getLong(KEY_USER_ID)
            mFollowerCount = args.getLong(KEY_FOLLOWER_COUNT)
            mFolloweeCount = args.getLong(KEY_FOLLOWEE_COUNT)

            requireView().findViewById<TextView>(R.id.tvToolbarName).text = args.getString(KEY_NICKNAME)
            requireView().findViewById<TextView>(R.id.btn_follower).text =
                Utils.convertDecimalFormat(getString(R.string.label_tab_follower), mFollowerCount)
            requireView().findViewById<TextView>(R.id.btn_follow).text =
                Utils.convertDecimalFormat(getString(R.string.label_tab_follow), mFolloweeCount)
            setupRecyclerView()

            // The profile is reloaded so the tab counts and the toolbar name come from the server
            // rather than only from the arguments.
            friendPresenter.doGetProfile(mUserId, true)
            if (args.getBoolean(KEY_FLAG_FOLLOWER)) {
                getListFollow(true, false)
                faUtils.pushScreen(R.string.UA0915_follower)
            } else {
                faUtils.pushScreen(R.string.UA0915_following)
                mTabSelected = 1
                requireView().findViewById<TextView>(R.id.btn_follower).isSelected = false
                requireView().findViewById<TextView>(R.id.btn_follow).isSelected = true
                getListFollow(false, false)
            }
        }
    }

    private fun setupRecyclerView() {
        // True when viewing someone else's lists; the adapter gets this together with the
        // logged-in user and the shown id.
        val isFriendProfile = userCtr.user.id != mUserId
        requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvFollowList).apply {
            // The viewEmpty text is hidden in init and registered here as the list's empty view.
            setEmptyView(requireView().findViewById<TextView>(R.id.viewEmpty))
            layoutManager = LinearLayoutManager(requireContext())
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(CustomItemDecoration(12))
            adapter = ListFollowAdapter(isFriendProfile, userCtr.user, mUserId, mArrUser, this@ListFollowFragment)
            addOnScrollListener(mLoadMoreListener)
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
                .setOnRefreshListener(this)
    }

    private fun onFollower(view: View) {
        // The screen event is logged before the early return, so tapping the tab that is already
        // selected still logs it.
        faUtils.pushScreen(R.string.UA0915_follower)
        if (mTabSelected == 0) return
        mTabSelected = 0
        requireView().findViewById<TextView>(R.id.btn_follower).isSelected = true
        requireView().findViewById<TextView>(R.id.btn_follow).isSelected = false

        // Old rows from the other tab are removed before the request, so the two lists never mix
        // and the append path starts from an empty list.
        mArrUser.clear()
        requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvFollowList).adapter!!.notifyDataSetChanged()

        requireView().findViewById<TextView>(R.id.viewEmpty)
                .text = getString(R.string.label_list_follower_empty_data)

        // Requests the first follower page; isLoadMore false means no cursor, so lastUserId is 0.
        getListFollow(true, false)
    }

    private fun onFollow(view: View) {
        faUtils.pushScreen(R.string.UA0915_following)

        if (mTabSelected == 1) return
        mTabSelected = 1
        requireView().findViewById<TextView>(R.id.btn_follower).isSelected = false
        requireView().findViewById<TextView>(R.id.btn_follow).isSelected = true


        mArrUser.clear()
        requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvFollowList).adapter!!.notifyDataSetChanged()

        requireView().findViewById<TextView>(R.id.viewEmpty)
                .text = getString(R.string.label_list_follow_empty_data)

        getListFollow(false, false)
    }

    override fun onItemClick(position: Int, view: View?) {
        // The view is made unclickable and enabled again 600 ms later, so a double tap opens only
        // one page.
        view?.let { btnView ->
            if (btnView.isClickable) {
                btnView.isClickable = false

                // Tapping your own row opens My Page instead of a friend page.
                if (userCtr.user.id == mArrUser[position].user!!.id) {
                    navigationAggregator.startMyPageFragment()
                } else
                    navigationAggregator.startFriendPageFragment(
                        mArrUser[position].user!!.id,
                        mArrUser[position].user!!.nickname, true
                    )

                btnView.postDelayed({ btnView.isClickable = true }, 600)
            }
        }
    }

    override fun onRefresh() {
        if (isAdded && isVisible) {
            // The spinner is stopped at once; the spinner from isLoading shows progress instead.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false

            friendPresenter.doGetProfile(mUserId, true)

            if (mTabSelected == 0) {
                getListFollow(true, false)
            } else {
                getListFollow(false, false)
            }
            // Set after the request is issued, so the response takes the replace path in
            // processDataReceive.
            mIsNeedRefresh = true
        }
    }

    override fun onFollow(position: Int, view: View?) {
        view?.let { btnView ->
            if (btnView.isClickable) {
                btnView.isClickable = false
                // The empty text is set for the current tab before the follow request.
                requireView().findViewById<TextView>(R.id.viewEmpty)
                        .text = getString(if (mTabSelected == 0) R.string.label_list_follower_empty_data else R.string.label_list_follow_empty_data)
                // The count changes only when onFollowUserSuccess reports success, not when the
                // tap happens.
                friendPresenter.doFollowUser(mArrUser[position].user!!.id)
                btnView.postDelayed({ btnView.isClickable = true }, 600)
            }
        }
    }

    override fun onUnFollow(position: Int, view: View?) {
        view?.let { btnView ->
            if (btnView.isClickable) {
                btnView.isClickable = false
                friendPresenter.doUnFollowUser(mArrUser[position].user!!.id)
                btnView.postDelayed({ btnView.isClickable = true }, 600)
            }
        }
    }

    override fun onOpenLogin(view: View?) {
        view?.let {
            if (it.isClickable) {
                it.isClickable = false
                navigationAggregator.startLoginFragment(
                    true,
                    false,
                    TransitionStyle.SLIDE_HORIZONTAL
                )
                it.postDelayed({ it.isClickable = true }, 600)
            }
        }
    }

    /**
     * Each call requests the next page of the selected tab, with the last loaded row as the
     * cursor.
     */
    private val mLoadMoreListener = object : EndlessRecyclerViewScrollListener() {
        override fun onLoadMore() {
            setLoadingStatus(true)
            if (mTabSelected == 0) getListFollow(true, true)
            else getListFollow(false, true)
        }
    }

    private fun getListFollow(isFollower: Boolean, isLoadMore: Boolean) {
        isLoading(true)
        // The cursor is the id of the last user already loaded; loading more needs at least one
        // row, or the index would be -1.
        val lastUserId = if (isLoadMore) {
            mArrUser[mArrUser.size - 1].user!!.id
        } else {
            0L
        }
        if (isFollower) {
            friendPresenter.doGetListFollower(mUserId, lastUserId)
        } else {
            friendPresenter.doGetListFollow(mUserId, lastUserId)
        }
    }

    override fun onGetListFollowerSuccess(data: ListFollowerResponse) {
        super.onGetListFollowerSuccess(data)
        // A late reply is dropped if the fragment is detached or the user has moved to the
        // following tab.
        if (!isAdded || mTabSelected != 0) return
        processDataReceive(data.followers)
    }

    override fun onGetListFollowSuccess(data: ListFollowResponse) {
        super.onGetListFollowSuccess(data)
        if (!isAdded || mTabSelected != 1) return
        processDataReceive(data.follows)
    }

    private fun processDataReceive(array: ArrayList<FriendProfileResponse>) {
        // With nothing loaded there is nothing to diff, so a refresh on an empty list is handled
        // as a plain first load.
        if (mArrUser.size == 0 && mIsNeedRefresh) mIsNeedRefresh = false
        if (mIsNeedRefresh) {
            if (array.size == 0) {
                mArrUser.clear()
                requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvFollowList)
                        .adapter!!.notifyDataSetChanged()
            } else {
                // The diff is computed from the old rows before they are replaced; the adapter
                // then gets precise change events.
                val result = DiffUtil.calculateDiff(FollowUserDiffCallback(mArrUser, array))
                mArrUser.clear()
                mArrUser.addAll(array)
                result.dispatchUpdatesTo(
                        requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvFollowList).adapter!!)
                // The scroll to the top waits 100 ms for the diff updates to be applied. It uses
                // the nullable view because the fragment may have lost its view by then.
                Handler().postDelayed({
                    view?.findViewById<RecyclerViewEmptySupport>(R.id.rvFollowList)?.smoothScrollToPosition(0)
                }, 100)
            }
        } else {
            // First page: the whole list is set and the adapter is fully rebound.
            if (mArrUser.size == 0) {
                mArrUser.addAll(array)
                requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvFollowList)
                        .adapter!!.notifyDataSetChanged()
            } else {
                // Example: 30 rows loaded and 30 received gives notifyItemRangeInserted(30, 30),
                // and loading goes on.
                val itemCount = mArrUser.size
                mArrUser.addAll(array)
                val addedItemCount = array.size
                requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvFollowList)
                        .adapter!!.notifyItemRangeInserted(itemCount, addedItemCount)
                // Fewer than a full page (30) means there is nothing more to load
                if (addedItemCount < 30) {
                    // The spinner stops at once, and the return skips the listener reset and flag
                    // clearing below.
                    isLoading(false)
                    return
                }
            }
        }
        // Lets the scroll listener fire onLoadMore again, and ends any refresh cycle.
        mLoadMoreListener.setLoadingStatus(false)
        mIsNeedRefresh = false
        // The loading state ends 600 ms later, after the list has redrawn.
        Handler().postDelayed({
            isLoading(false)
        }, 600)
    }

    override fun onGetFriendProfileSuccess(data: FriendProfileResponse) {
        super.onGetFriendProfileSuccess(data)
        if (!isAdded) return

        // The server values replace the counts taken from the arguments, and the tab labels are
        // redrawn with them.
        data.user!!.let {
            mFollowerCount = it.follower_count
            mFolloweeCount = it.followee_count
            requireView().findViewById<TextView>(R.id.btn_follower).text =
                    Utils.convertDecimalFormat(getString(R.string.label_tab_follower), mFollowerCount)
            requireView().findViewById<TextView>(R.id.btn_follow).text =
                    Utils.convertDecimalFormat(getString(R.string.label_tab_follow), mFolloweeCount)
            requireView().findViewById<TextView>(R.id.tvToolbarName).text = it.nickname
            mFriendObj = it
        }
    }

    override fun onUnFollowUserSuccess(data: BaseResponse) {
        super.onUnFollowUserSuccess(data)
        // Unfollowing from this list lowers the following count through updateFollowCount(false).
        updateFollowCount(false)
    }

    override fun onFollowUserSuccess(data: BaseResponse) {
        super.onFollowUserSuccess(data)
        updateFollowCount(true)
    }

    /**
     * After a failed request the scroll listener is unlocked and the refresh flag is cleared, so
     * the next reply is appended rather than diffed.
     */
    override fun loadAPIFail(throwable: Throwable) {
        super.loadAPIFail(throwable)
        if (!isAdded) return
        mLoadMoreListener.setLoadingStatus(false)
        mIsNeedRefresh = false
    }


    /**
     * Only your own following count is changed locally. For example, 10 becomes 11 after a follow
     * and 9 after an unfollow, while another user's counts stay as the server reported them.
     */
    private fun updateFollowCount(isIncrease: Boolean) {
        if (!isAdded) return
        if (userCtr.user.id == mUserId) {
            mFolloweeCount = if (isIncrease) mFolloweeCount + 1 else mFolloweeCount - 1
            requireView().findViewById<TextView>(R.id.btn_follow).text =
                    Utils.convertDecimalFormat(getString(R.string.label_tab_follow), mFolloweeCount)
        }
    }

}
