/*
 * Shows another user's profile page: a collapsing header with avatar, badge, name, intro, website
 * link, follower and following counts and points, a two-column grid of that user's videos with
 * paging, and actions to follow, block and report. init wires listeners and the grid, then asks
 * FriendPresenter for the profile. The presenter answers through the FriendView callbacks below. A
 * profile success fills the header, picks the block or follow button state, and requests the first
 * video page if the list is empty. A video success then replaces the list, fills it, or appends to
 * it. mUserObj, mArrVideo, mDenyLoadMore and mIsNeedRefresh are the state shared between the click
 * handlers and those callbacks.
 */
package jp.calsazo.meijin.ui.friend_page

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.baoyz.actionsheet.ActionSheet
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.analytics.FirebaseAnalytics

import javax.inject.Inject

import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.ListVideoAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.event.BlockEvent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.ext.load
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.UserDTO
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.models.response.BaseResponse
import jp.calsazo.meijin.models.response.FriendProfileResponse
import jp.calsazo.meijin.models.response.ListVideoResponse
import jp.calsazo.meijin.presenter.FriendPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.AlertUtils
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.FriendView
import jp.calsazo.meijin.view.ItemClickListener
import jp.calsazo.meijin.widget.CustomNestedScrollViewListener
import jp.calsazo.meijin.widget.CustomTypefaceSpan
import jp.calsazo.meijin.widget.EqualSpacingItemDecoration
import jp.calsazo.meijin.widget.RecyclerViewEmptySupport

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own listener for app bar offset changes, video grid item clicks, presenter results,
 * pull-to-refresh and button clicks, so every callback below runs against the same fragment state.
 */
class FriendPageFragment : BaseFragment(R.layout.fragment_friend_page),
    AppBarLayout.OnOffsetChangedListener, ItemClickListener, FriendView,
    SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    companion object {
        private const val KEY_USER_ID = "user_id"
        private const val KEY_NICKNAME = "nick_name"
        /**
         * The id and nickname travel in the arguments bundle and are read lazily by mUserId and
         * mNickname. A null nickname is read back as the empty default, because Bundle.getString
         * with a default also returns the default for a stored null.
         */
        fun newInstance(userId: Long, nickname: String?): FriendPageFragment {
            val result = FriendPageFragment()
            val bundle = Bundle()
            bundle.putLong(KEY_USER_ID, userId)
            bundle.putString(KEY_NICKNAME, nickname)
            result.arguments = bundle
            return result
        }
    }

    private val component: FragmentComponent by bindComponent(this)
    /**
     * Falls back to 0 when there are no arguments, and that 0 is then passed unchanged to every
     * presenter call.
     */
    private val mUserId by lazy { arguments?.getLong(KEY_USER_ID, 0L) ?: 0L }
    /**
     * Only used to fill the blocked-user overlay in onBlockEvent. The header name comes from the
     * profile response instead.
     */
    private val mNickname by lazy { arguments?.getString(KEY_NICKNAME, "") ?: "" }
    /**
     * Passed to ListVideoAdapter in setupRecyclerView. Every change to it is followed by a notify
     * call on that adapter, and onItemClick indexes it with the adapter position.
     */
    private var mArrVideo = arrayListOf<VideoDTO>()
    /**
     * Starts with a null user, which init takes to mean no profile has been loaded. The click
     * handlers flip is_following and is_blocking here before sending the matching request, and a
     * profile response replaces the whole object.
     */
    internal var mUserObj = FriendProfileResponse()
    /**
     * Set when a load-more page brings fewer than 30 videos. While true, onLoadMore asks for
     * nothing further; it is cleared only at the end of a video success that does not take that
     * early return.
     */
    private var mDenyLoadMore = false
    /**
     * Set by onRefresh so that the next video response replaces the list and scrolls to the top.
     * It is cleared on an empty response, on failure, or after a successful replace.
     */
    private var mIsNeedRefresh = false

    @Inject
    lateinit var faUtils: FaUtils

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    @Inject
    lateinit var userCtrl: UserCtrl

    @Inject
    lateinit var friendPresenter: FriendPresenter

    /**
     * Fades the collapsed toolbar in as the app bar scrolls away. For example, with
     * totalScrollRange 400 and verticalOffset -100, offset is 100 and alpha is 0.25, so the
     * toolbar is translucent but stays invisible. At -400 alpha reaches 1 and the toolbar becomes
     * visible.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (!isAdded) {
            return
        }

        val offset = (0 + Math.abs(verticalOffset)).toFloat()
        val total = appBarLayout.totalScrollRange
        val alpha = offset / total
        // Pull-to-refresh is only enabled while the app bar is fully expanded, meaning the offset
        // is exactly 0.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled =
            offset == 0F
        requireView().findViewById<Toolbar>(R.id.main_toolbar).alpha = alpha
        // The toolbar is made visible only on the exact transition to full collapse. The early
        // return still resizes the empty view first.
        if (alpha == 1F && requireView().findViewById<Toolbar>(R.id.main_toolbar).visibility == View.INVISIBLE) {
            requireView().findViewById<Toolbar>(R.id.main_toolbar).visibility = View.VISIBLE
            resize(Math.abs(verticalOffset))
            return
        }

        // Any partial collapse hides the toolbar again, even though its alpha keeps tracking the
        // offset.
        if (alpha != 1F && requireView().findViewById<Toolbar>(R.id.main_toolbar).visibility == View.VISIBLE) {
            requireView().findViewById<Toolbar>(R.id.main_toolbar).visibility = View.INVISIBLE
        }
        // Moves the empty-state image down by half the collapse distance.
        resize(Math.abs(verticalOffset))
    }

    /**
     * position is used directly as an index into mArrVideo, so it must match the order the adapter
     * shows.
     */
    override fun onItemClick(position: Int, view: View?) {
        navigationAggregator.openVideoDetailFragment(mArrVideo[position].id)
    }

    /**
     * Injection has to come first because faUtils, friendPresenter and the other injected fields
     * are used right after. Listeners and the grid are set up before any data can arrive. Both
     * follow buttons start selected, which checkStatusButtonFollow treats as "not following".
     */
    override fun init(view: View) {
        component.inject(this)
        faUtils.pushScreen(getString(R.string.UA0905, mUserId.toString()))
        requireView().findViewById<AppBarLayout>(R.id.main_appbar)
            .addOnOffsetChangedListener(this)
        requireView().findViewById<Toolbar>(R.id.main_toolbar).alpha = 0f
        addListener()
        setupRecyclerView()
        resize(0)
        requireView().findViewById<TextView>(R.id.btn_follow).isSelected = true
        requireView().findViewById<TextView>(R.id.btn_follow_2).isSelected = true
        // A placeholder UserDTO is assigned at once. Any later init on this same instance
        // therefore skips the fetch and renders from whatever mUserObj holds at that time.
        if (mUserObj.user == null) {
            mUserObj.user = UserDTO()
            // The loading state and the profile request are started only after an 800 ms delay.
            Handler().postDelayed({
                isLoading(true)
                friendPresenter.doGetProfile(mUserId)
            }, 800)
        } else {
            onGetFriendProfileSuccess(mUserObj)
        }
    }

    /**
     * Each pair of ids, such as btn_follow and btn_follow_2, goes to the same branch of onClick.
     */
    private fun addListener() {
        requireView().findViewById<ImageButton>(R.id.btn_report).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.btn_report2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_follow).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_follow_2).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.btn_back).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.btn_back2).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.btn_back3).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_block).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_block_2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_number_follower).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_number_following).setOnClickListener(this)
    }

    /**
     * Bolds the first number.length characters of msg, so msg must begin with the number. For
     * example, msg "1,234 followers" with number "1,234" bolds characters 0 to 5.
     */
    private fun setupNumber(tv: TextView, msg: String, number: String) {
        val spanText = SpannableStringBuilder(msg)
        spanText.setSpan(
            CustomTypefaceSpan("", Typeface.DEFAULT_BOLD),
            0,
            number.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        tv.text = spanText
    }

    /**
     * Places the empty-state image below the header according to the app width in pixels. As an
     * example, if dpToPx(200) returned 400, widths up to 720 would get 400*720/1440 = 200, and
     * widths up to 1080 would get 300. An offset of 100 would then add 50 to that margin.
     */
    private fun resize(offset: Int) {
        val heightFor720 = Utils.dpToPx(200) * 720 / 1440
        val heightFor1080 = Utils.dpToPx(200) * 1080 / 1440
        val pRes: Int
        // Widths above 1080 return early and keep the current layout params.
        val appWidthPx = Utils.getAppWidthByPixel(requireActivity())
        pRes = if (appWidthPx <= 720) {
            heightFor720
        } else if (appWidthPx <= 1080) {
            heightFor1080
        } else {
            return
        }
        // A fresh LayoutParams is built on each call, so the margin always comes from the current
        // offset and never accumulates.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.topMargin = pRes + offset / 2
        requireView().findViewById<ImageView>(R.id.viewEmpty).layoutParams = params
    }

    /**
     * Builds a two-column grid with 3 dp spacing and an empty view. Load-more is driven by scroll
     * events of the NestedScrollView, while the listener is also given the RecyclerView so it can
     * find the last visible item.
     */
    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvMyVideo).setEmptyView(
            requireView().findViewById(R.id.viewEmpty)
        )
        requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvMyVideo).layoutManager =
            GridLayoutManager(requireContext(), 2)
        requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvMyVideo).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvMyVideo).addItemDecoration(
            EqualSpacingItemDecoration(Utils.dpToPx(3), EqualSpacingItemDecoration.GRID, true, 0)
        )
        // mLoadMoreListener is declared further down but is a property initializer, so it already
        // exists when init calls this method.
        mLoadMoreListener.setRecyclerView(requireView().findViewById(R.id.rvMyVideo))
        requireView().findViewById<NestedScrollView>(R.id.nested_scroll)
            .setOnScrollChangeListener(mLoadMoreListener)
        // The fragment itself is the item click listener, so taps come back to onItemClick.
        requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvMyVideo).adapter =
            ListVideoAdapter(
                mArrVideo,
                this
            )
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(this)
    }

    /**
     * The view is made unclickable for 600 ms to drop double taps. A signed-out user, whose user
     * id is 0, gets only the report option. A signed-in user gets block or unblock first and
     * report second.
     */
    private fun onReport(view: View) {
        if (!view.isClickable) {
            return
        }

        view.isClickable = false
        if (userCtrl.user.id == 0L) {
            ActionSheet.createBuilder(requireContext(), fragmentManager)
                .setCancelButtonTitle(getString(R.string.label_action_cancel))
                .setOtherButtonTitles(getString(R.string.option_report))
                .setCancelableOnTouchOutside(true).setListener(object : ActionSheet.ActionSheetListener {
                    override fun onOtherButtonClick(actionSheet: ActionSheet?, index: Int) {
                        if (index == 0) {
                            AlertUtils.showConfirmAlert(
                                requireContext(),
                                getString(R.string.msg_confirm_report_user),
                                getString(R.string.label_action_confirm),
                                getString(R.string.label_action_no)
                            ) { dialog: DialogInterface?, which: Int ->
                                if (which == -1) {
                                    // The callback acts only when which is -1, which is
                                    // DialogInterface.BUTTON_POSITIVE (the confirm button).
                                    friendPresenter.doUserReport(mUserId)
                                }
                            }
                        }
                    }

                    override fun onDismiss(actionSheet: ActionSheet?, isCancel: Boolean) {}
                }).show()
        } else {
            // The first option's label follows the current local blocking flag, so it offers the
            // opposite of the current state.
            val msgBlock =
                if (mUserObj.is_blocking) R.string.option_unblock else R.string.option_block
            ActionSheet.createBuilder(requireContext(), fragmentManager)
                .setCancelButtonTitle(getString(R.string.label_action_cancel))
                .setOtherButtonTitles(getString(msgBlock), getString(R.string.option_report))
                .setCancelableOnTouchOutside(true).setListener(object : ActionSheet.ActionSheetListener {
                    override fun onOtherButtonClick(actionSheet: ActionSheet?, index: Int) {
                        // Index 0 is the block or unblock entry and index 1 is report, matching
                        // the order passed to setOtherButtonTitles.
                        if (index == 0) {
                            // Blocking asks for confirmation with the styled message from
                            // processMessageBlock, while unblocking uses a plain message.
                            if (!mUserObj.is_blocking) {
                                AlertUtils.showConfirmAlert(
                                    requireContext(),
                                    processMessageBlock(),
                                    getString(R.string.label_action_confirm),
                                    getString(R.string.label_action_no)
                                ) { dialog: DialogInterface?, which: Int ->
                                    if (which == -1) {
                                        // The flag is flipped before changeBlockMood, so
                                        // changeBlockMood receives the new state and sends the
                                        // matching block request.
                                        mUserObj.is_blocking = !mUserObj.is_blocking
                                        changeBlockMood(mUserObj.is_blocking)
                                    }
                                }
                            } else {
                                AlertUtils.showConfirmAlert(
                                    requireContext(),
                                    getString(R.string.msg_confirm_unblock_user),
                                    getString(R.string.label_action_confirm),
                                    getString(R.string.label_action_no)
                                ) { dialog: DialogInterface?, which: Int ->
                                    if (which == -1) {
                                        mUserObj.is_blocking = !mUserObj.is_blocking
                                        changeBlockMood(mUserObj.is_blocking)
                                    }
                                }
                            }
                        } else if (index == 1) {
                            AlertUtils.showConfirmAlert(
                                requireContext(),
                                getString(R.string.msg_confirm_report_user),
                                getString(R.string.label_action_confirm),
                                getString(R.string.label_action_no)
                            ) { dialog: DialogInterface?, which: Int ->
                                if (which == -1) {
                                    friendPresenter.doUserReport(mUserId)
                                }
                            }
                        }
                    }

                    override fun onDismiss(actionSheet: ActionSheet?, isCancel: Boolean) {}
                }).show()
        }
        // Clickability comes back after 600 ms whether or not the sheet is still open.
        Handler().postDelayed({ view.isClickable = true }, 600)
    }

    /**
     * Flips the follow state using the current button selection. For example, when not following,
     * btn_follow is selected, so checkStatusButtonFollow(true) shows "following" on both buttons.
     * changeFollowMood(false) then sends doFollowUser, and is_following becomes true. A signed-out
     * user is sent to login instead.
     */
    private fun onFollow(view: View) {
        if (!view.isClickable) {
            return
        }
        view.isClickable = false
        if (!checkTokenExpired()) {
            checkStatusButtonFollow(requireView().findViewById<TextView>(R.id.btn_follow).isSelected)
            changeFollowMood(mUserObj.is_following)
            mUserObj.is_following = !mUserObj.is_following
        }
        Handler().postDelayed({ view.isClickable = true }, 600)
    }

    /**
     * btn_block is only visible in the blocked layout, so this always asks with the unblock
     * message. Confirming flips is_blocking and passes the new value to changeBlockMood.
     */
    private fun onBlock(view: View) {
        if (!view.isClickable) {
            return
        }
        view.isClickable = false
        if (!checkTokenExpired()) {
            AlertUtils.showConfirmAlert(
                requireContext(),
                getString(R.string.msg_confirm_unblock_user),
                getString(R.string.label_action_confirm),
                getString(R.string.label_action_no)
            ) { dialog: DialogInterface?, which: Int ->
                if (which == -1) {
                    mUserObj.is_blocking = !mUserObj.is_blocking
                    changeBlockMood(mUserObj.is_blocking)
                }
            }
        }
        Handler().postDelayed({ view.isClickable = true }, 600)
    }

    /**
     * Uses the same 600 ms double-tap guard as the other buttons before going back.
     */
    private fun onBack(view: View) {
        if (!view.isClickable) {
            return
        }
        view.isClickable = false
        mMainActivity.onBackPressed()
        Handler().postDelayed({ view.isClickable = true }, 600)
    }

    /**
     * Clears the screen name that init pushed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        faUtils.pushScreen(null)
    }

    /**
     * The fragment is subscribed only between onStart and onStop. A BlockEvent posted outside that
     * window is not delivered to it.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Ignores the event's content and swaps the page for the blocked overlay, showing the nickname
     * from the arguments and hiding the refreshable content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBlockEvent(event: BlockEvent) {
        requireView().findViewById<TextView>(R.id.tv_display_name_block).text = mNickname
        requireView().findViewById<RelativeLayout>(R.id.block_contain).visibility = View.VISIBLE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).visibility = View.GONE
    }

    /**
     * A null view is ignored. The follower and following counters each log a select-item analytics
     * event before opening the matching follow list.
     */
    override fun onClick(view: View?) {
        if (view == null) {
            return
        }
        when (view.id) {
            R.id.btn_report, R.id.btn_report2 -> onReport(view)
            R.id.btn_follow, R.id.btn_follow_2 -> onFollow(view)
            R.id.btn_back, R.id.btn_back2, R.id.btn_back3 -> onBack(view)
            R.id.btn_block, R.id.btn_block_2 -> onBlock(view)
            // The analytics bundle marks this as the non-personal profile screen, with the
            // follower list as the selected item.
            R.id.tv_number_follower -> {
                val bundle = Bundle()
                bundle.putString(
                    FirebaseAnalytics.Param.CONTENT_TYPE,
                    getString(R.string.fa_mypage_non_personal_profile)
                )
                bundle.putString(
                    FirebaseAnalytics.Param.ITEM_ID,
                    getString(R.string.fa_list_follower)
                )
                faUtils.pushActionEvent(R.string.fa_select_item, bundle)
                gotoListFollow(isFollower = true)
            }
            // Same as the follower branch, but the item id names the following list and the list
            // opens with isFollower false.
            R.id.tv_number_following -> {
                val bundle = Bundle()
                bundle.putString(
                    FirebaseAnalytics.Param.CONTENT_TYPE,
                    getString(R.string.fa_mypage_non_personal_profile)
                )
                bundle.putString(
                    FirebaseAnalytics.Param.ITEM_ID,
                    getString(R.string.fa_list_following)
                )
                faUtils.pushActionEvent(R.string.fa_select_item, bundle)
                gotoListFollow(isFollower = false)
            }
        }
    }

    /**
     * Ignored unless the fragment is added and visible. The swipe spinner is dismissed at once in
     * favour of the isLoading state. Clearing mArrVideo first makes the profile success see an
     * empty list and request page one, and mIsNeedRefresh makes that response replace rather than
     * append.
     */
    override fun onRefresh() {
        if (!isAdded || !isVisible) {
            return
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        isLoading(true)
        mArrVideo.clear()
        requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvMyVideo).adapter?.notifyDataSetChanged()
        friendPresenter.doGetProfile(mUserId)
        mIsNeedRefresh = true
    }

    /**
     * The listener's onLoadMore fires from NestedScrollView scrolling. It asks for the next page
     * only when the list is non-empty, the last loaded video is the last visible item, and no
     * short page has been seen yet; otherwise it sets the listener's loading status back to false.
     */
    private val mLoadMoreListener: CustomNestedScrollViewListener =
        object : CustomNestedScrollViewListener() {
            override fun onLoadMore() {
                val layoutManager =
                    requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvMyVideo).layoutManager as GridLayoutManager?
                val lastVisibleItemPosition = layoutManager!!.findLastVisibleItemPosition()
                // Load the next page only once the last loaded video is visible
                if (mArrVideo.isNotEmpty() && mArrVideo.size - 1 == lastVisibleItemPosition && !mDenyLoadMore) {
                    getListVideo(true)
                } else {
                    setLoadingStatus(false)
                }
            }
        }

    /**
     * Pages by cursor: load-more sends the id of the last video held, and the first page sends
     * "0". For example, if the last video's id is "5123", the next request carries "5123".
     * isLoadMore must only be true with a non-empty list, which onLoadMore checks.
     */
    private fun getListVideo(isLoadMore: Boolean) {
        val idVideoMax = if (isLoadMore) mArrVideo[mArrVideo.size - 1].id else "0"
        friendPresenter.doGetListVideo(mUserId, idVideoMax, isLoadMore)
    }

    /**
     * isUnFollow is the following state before the tap, so true sends an unfollow. Only
     * btn_follow's text is set here; btn_follow_2 was already updated by checkStatusButtonFollow
     * in onFollow.
     */
    private fun changeFollowMood(isUnFollow: Boolean) {
        if (isUnFollow) {
            requireView().findViewById<TextView>(R.id.btn_follow)
                .text = getString(R.string.label_action_follow)
            friendPresenter.doUnFollowUser(mUserId)
        } else {
            requireView().findViewById<TextView>(R.id.btn_follow)
                .text = getString(R.string.label_action_following)
            friendPresenter.doFollowUser(mUserId)
        }
    }

    /**
     * true shows the block buttons, hides follow and sends a block request. false does the reverse
     * and sends an unblock request, leaving the follow buttons with their previous text and
     * selection.
     */
    internal fun changeBlockMood(isBlock: Boolean) {
        if (isBlock) {
            processBlockUserMood()
            friendPresenter.doBlockUser(mUserId)
        } else {
            requireView().findViewById<TextView>(R.id.btn_block).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.btn_block_2).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.btn_follow).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.btn_follow_2).visibility = View.VISIBLE
            friendPresenter.doUnBlockUser(mUserId)
        }
    }

    /**
     * Replaces mUserObj with the response, so any locally flipped follow or block flags take the
     * server's values. If data.user is null, the header is left as it was, but the block or follow
     * state and the video step still run.
     */
    override fun onGetFriendProfileSuccess(data: FriendProfileResponse) {
        super.onGetFriendProfileSuccess(data)
        if (!isAdded) {
            return
        }

        mUserObj = data
        data.user?.let {
            requireView().findViewById<ImageView>(R.id.avatar)
                .load(it.icon_url, true, R.drawable.defualtpic)
            // The badge view is hidden when there is no badge info, and shown and loaded when
            // there is.
            if (it.badge_info != null) {
                requireView().findViewById<ImageView>(R.id.ivBadge).visibility = View.VISIBLE
                it.badge_info?.let { badge ->
                    requireView().findViewById<ImageView>(R.id.ivBadge).load(badge.badge_icon_url)
                }
            } else {
                requireView().findViewById<ImageView>(R.id.ivBadge).visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.tvToolbarName).text =
                it.nickname ?: ""
            requireView().findViewById<TextView>(R.id.tv_display_name).text =
                it.nickname ?: ""
            requireView().findViewById<TextView>(R.id.tv_display_name_block).text =
                it.nickname ?: ""
            requireView().findViewById<TextView>(R.id.tv_intro).text =
                it.description ?: ""
            // The intro line is hidden when the description is null or empty.
            requireView().findViewById<TextView>(R.id.tv_intro).visibility =
                if (it.description.isNullOrEmpty()) View.GONE else View.VISIBLE
            processAutoLink(it.web_site)
            // Counts above 999,999,999 are shown as "999,999,999+". Smaller counts go through
            // Utils.convertDecimalFormat, and the same string is then bolded as the prefix of the
            // label.
            val follower = if (it.follower_count > 999999999) {
                "999,999,999+"
            } else Utils.convertDecimalFormat("%s", it.follower_count)
            val msgFollower = String.format(getString(R.string.label_tab_follower), follower)
            val numberFollower = requireView().findViewById<TextView>(R.id.tv_number_follower)
            setupNumber(numberFollower, msgFollower, follower)
            val following = if (it.followee_count > 999999999) {
                "999,999,999+"
            } else Utils.convertDecimalFormat("%s", it.followee_count)
            val msgFollowing = String.format(getString(R.string.label_tab_follow), following)
            val numberFollowing = requireView().findViewById<TextView>(R.id.tv_number_following)
            setupNumber(numberFollowing, msgFollowing, following)
            requireView().findViewById<TextView>(R.id.tv_point).text =
                Utils.convertDecimalFormat("%s", it.apay)
        }
        // Only the blocked case changes button visibility. The non-blocked case sets just the
        // follow text and selection.
        if (data.is_blocking) {
            processBlockUserMood()
        } else {
            checkStatusButtonFollow(data.is_following)
        }
        // An empty list, on first load or after a refresh, triggers the first video page.
        // Otherwise no video request follows, so loading is turned off here.
        if (mArrVideo.size == 0) {
            getListVideo(false)
        } else {
            isLoading(false)
        }
    }

    /**
     * Handles three cases. A refresh replaces the list and scrolls to the top. A first page fills
     * the empty list. A later page is appended with a range insert. A refresh that returns no
     * videos falls through to the non-refresh path.
     */
    override fun onGetListVideoSuccess(data: ListVideoResponse) {
        super.onGetListVideoSuccess(data)
        if (!isAdded) {
            return
        }

        if (mIsNeedRefresh && data.videos.isEmpty()) {
            mIsNeedRefresh = false
        }
        if (mIsNeedRefresh) {
            mArrVideo.clear()
            mArrVideo.addAll(data.videos)
            requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvMyVideo).adapter!!.notifyDataSetChanged()
            Handler().postDelayed({
                // Uses view? because the fragment's view may be gone by the time the 100 ms delay
                // ends.
                view?.findViewById<RecyclerViewEmptySupport>(R.id.rvMyVideo)
                    ?.smoothScrollToPosition(0)
            }, 100)
        } else {
            if (mArrVideo.size == 0) {
                mArrVideo.addAll(data.videos)
                requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvMyVideo)
                    .adapter!!.notifyDataSetChanged()
            } else {
                // For example, with 30 videos held and 12 returned, items 30 to 41 are inserted,
                // and because 12 < 30 further paging is stopped.
                val curSize = mArrVideo.size
                mArrVideo.addAll(data.videos)
                val newItems = data.videos.size
                requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvMyVideo)
                    .adapter!!.notifyItemRangeInserted(curSize, newItems)
                // This returns before the resets at the end, so mDenyLoadMore stays true and the
                // listener's loading status is left as it was.
                if (newItems < 30) {
                    mDenyLoadMore = true
                    return
                }
            }
        }
        mLoadMoreListener.setLoadingStatus(false)
        mIsNeedRefresh = false
        mDenyLoadMore = false
    }

    /**
     * Tells the user the report was received, unless the fragment has been detached.
     */
    override fun onUserReportSuccess(data: BaseResponse) {
        super.onUserReportSuccess(data)
        if (!isAdded) {
            return
        }

        AlertUtils.showAlert(
            requireContext(), message = getString(R.string.msg_user_report),
            action = getString(R.string.label_action_confirm)
        )
    }

    /**
     * Tells the user the block succeeded. The buttons were already switched before the request was
     * sent.
     */
    override fun onBlockUserSuccess(data: BaseResponse) {
        super.onBlockUserSuccess(data)
        if (!isAdded) {
            return
        }

        AlertUtils.showAlert(
            requireContext(), message = getString(R.string.msg_user_block),
            action = getString(R.string.label_action_confirm)
        )
    }

    /**
     * Tells the user the unblock succeeded, mirroring onBlockUserSuccess.
     */
    override fun onUnBlockUserSuccess(data: BaseResponse) {
        super.onUnBlockUserSuccess(data)
        if (!isAdded) {
            return
        }

        AlertUtils.showAlert(
            requireContext(), message = getString(R.string.msg_user_unblock),
            action = getString(R.string.label_action_confirm)
        )
    }

    /**
     * Resets only the paging status and the refresh flag. mArrVideo, mDenyLoadMore and the local
     * follow and block flags stay as they were.
     */
    override fun loadAPIFail(t: Throwable) {
        super.loadAPIFail(t)
        if (!isAdded) {
            return
        }

        mLoadMoreListener.setLoadingStatus(false)
        mIsNeedRefresh = false
    }

    /**
     * A selected button means "not following". Both buttons always get the same selection and
     * text.
     */
    private fun checkStatusButtonFollow(following: Boolean) {
        requireView().findViewById<TextView>(R.id.btn_follow).isSelected = !following
        requireView().findViewById<TextView>(R.id.btn_follow_2).isSelected = !following
        if (following) {
            requireView().findViewById<TextView>(R.id.btn_follow).text =
                getString(R.string.label_action_following)
            requireView().findViewById<TextView>(R.id.btn_follow_2).text =
                getString(R.string.label_action_following)
        } else {
            requireView().findViewById<TextView>(R.id.btn_follow).text =
                getString(R.string.label_action_follow)
            requireView().findViewById<TextView>(R.id.btn_follow_2).text =
                getString(R.string.label_action_follow)
        }
    }

    /**
     * A user id of 0 counts as signed out: the login screen opens and true is returned, so callers
     * skip their action.
     */
    private fun checkTokenExpired(): Boolean {
        if (userCtrl.user.id == 0L) {
            navigationAggregator.startLoginFragment(true, false)
            return true
        }
        return false
    }

    /**
     * The name falls back to an empty string. Both counts are force-unwrapped from mUserObj.user.
     */
    private fun gotoListFollow(isFollower: Boolean) {
        val name = mUserObj.user?.nickname ?: ""
        navigationAggregator.startListFollowFragment(
            mUserId,
            name, isFollower, mUserObj.user?.follower_count!!, mUserObj.user?.followee_count!!
        )
    }

    /**
     * Hides the website row when the value is null or empty. Otherwise the whole text becomes one
     * clickable span that logs analytics, asks for confirmation and then opens the address with
     * ACTION_VIEW.
     */
    private fun processAutoLink(website: String?) {
        if (website.isNullOrEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.website_contain).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.website_contain).visibility =
                View.VISIBLE

            val spanText = SpannableStringBuilder(website)
            // The span covers the full string, and website!! cannot be null in this branch. Each
            // tap disables the widget for 600 ms, like the buttons do.
            spanText.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (!widget.isClickable) {
                        return
                    }
                    widget.isClickable = false
                    val bundle = Bundle()
                    bundle.putString(
                        FirebaseAnalytics.Param.CONTENT_TYPE,
                        getString(R.string.fa_mypage_non_personal_profile)
                    )
                    bundle.putString(
                        FirebaseAnalytics.Param.ITEM_ID,
                        getString(R.string.fa_web_link)
                    )
                    faUtils.pushActionEvent(R.string.fa_select_item, bundle)
                    AlertUtils.showConfirmAlert(
                        requireContext(), getString(R.string.msg_open_browser),
                        getString(R.string.label_action_confirm),
                        getString(R.string.label_action_no)
                    ) { dialog: DialogInterface?, which: Int ->
                        if (which == -1) {
                            // The raw website string is parsed as the Uri. If no activity can
                            // handle it, ActivityNotFoundException is caught and the tap does
                            // nothing.
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(website))
                            try {
                                startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                            }
                        }
                    }
                    Handler().postDelayed({ widget.isClickable = true }, 600)
                }
            }, 0, website!!.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            requireView().findViewById<TextView>(R.id.tv_website).text = spanText
        }
    }

    /**
     * Switches to the blocked layout: both block buttons are shown and both follow buttons are
     * hidden.
     */
    private fun processBlockUserMood() {
        requireView().findViewById<TextView>(R.id.btn_block).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.btn_block_2).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.btn_follow).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.btn_follow_2).visibility = View.GONE
    }

    /**
     * Bolds the first 15 characters at normal size and shrinks characters 16 onward to 70%,
     * leaving character 15 unstyled. The string resource must be at least 16 characters long, or
     * setSpan throws.
     */
    internal fun processMessageBlock(): SpannableStringBuilder {
        val msgConfirm = getString(R.string.msg_confirm_block_user)
        val spanText = SpannableStringBuilder(msgConfirm)
        spanText.setSpan(RelativeSizeSpan(1.0f), 0, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanText.setSpan(
            CustomTypefaceSpan("", Typeface.DEFAULT_BOLD),
            0,
            15,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spanText.setSpan(
            RelativeSizeSpan(0.7f),
            16,
            msgConfirm.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spanText
    }
}
