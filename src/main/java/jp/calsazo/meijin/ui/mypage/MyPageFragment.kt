/*
 * Shows the signed-in user's own profile page: avatar, badge, nickname, bio, website link,
 * follower and following counts and two balance panels, above a two-tab pager of the user's videos
 * and favourites. init wires every button and listener, builds the pager and tabs, then waits 800
 * ms before asking AccountPresenter for the profile. The success callback onGetMyProfileSuccess
 * saves the user through UserCtrl, draws it in setData and then tells the visible tab to refresh
 * or re-check itself. Most buttons log a Firebase select-item event, navigate through
 * NavigationAggregator and ignore further taps for 600 ms. App bar scrolling turns pull-to-refresh
 * on or off and resizes both tab fragments.
 */
package jp.calsazo.meijin.ui.mypage

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics

import javax.inject.Inject

import kotlin.math.abs

import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.ViewPagerAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.ext.load
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.TransitionStyle
import jp.calsazo.meijin.models.UserDTO
import jp.calsazo.meijin.models.response.MyProfileResponse
import jp.calsazo.meijin.presenter.AccountPresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.utils.AlertUtils
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.AccountView
import jp.calsazo.meijin.widget.ApayView
import jp.calsazo.meijin.widget.CustomTypefaceSpan

import jp.calsazo.meijin.utils.IDialogListener

class MyPageFragment : BaseFragment(R.layout.fragment_mypage), AppBarLayout.OnOffsetChangedListener,
    AccountView,
    SwipeRefreshLayout.OnRefreshListener, IDialogListener {

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    @Inject
    lateinit var userCtrl: UserCtrl

    @Inject
    lateinit var accountPresenter: AccountPresenter

    @Inject
    lateinit var faUtils: FaUtils

    /**
     * Set only in setData from the user stored in UserCtrl; gotoListFollow checks isInitialized
     * because taps can arrive before the first profile load finishes.
     */
    private lateinit var mUserObj: UserDTO
    private lateinit var viewPagerAdapter: ViewPagerAdapter
    /**
     * Set by onRefresh and consumed once by onGetMyProfileSuccess, which then calls onRefresh on
     * the current tab instead of checkStatus.
     */
    private var mIsNeedRefresh: Boolean = false
    /**
     * App width in pixels as a Float, passed to both tab fragments' resize on every app bar offset
     * change.
     */
    private var mWidthScreen: Float = 0.0f

    private val component: FragmentComponent by bindComponent()

    companion object {
        private const val KEY_IS_HIDE_BACK = "is_hide_back"
        // The flag decides which header buttons init hides: true hides the back button, false
        // hides the camera and home buttons.
        fun newInstance(isHideBack: Boolean) = MyPageFragment().apply {
            val bundle = Bundle().apply {
                putBoolean(KEY_IS_HIDE_BACK, isHideBack)
            }
            arguments = bundle
        }
    }

    /**
     * Injection must come first because the analytics call and the listeners below use the
     * injected fields.
     */
    override fun init(view: View) {
        component.inject(this)
        faUtils.pushScreen(R.string.UA0900)
        // Adding 0.0f turns the pixel width into a Float for resize.
        mWidthScreen = Utils.getAppWidthByPixel(requireActivity()) + 0.0f
        requireView().findViewById<AppBarLayout>(R.id.main_appbar).addOnOffsetChangedListener(this)
        requireView().findViewById<ImageButton>(R.id.btn_back).setOnClickListener {
            mMainActivity.onBackPressed()
        }

        requireView().findViewById<ImageButton>(R.id.btn_edit).setOnClickListener {
            onEdit(it)
        }

        requireView().findViewById<ImageButton>(R.id.btn_hamburger).setOnClickListener {
            onHamburger(it)
        }

        requireView().findViewById<ImageView>(R.id.btnOpenMyPage).setOnClickListener {
            onGoHome(it)
        }

        requireView().findViewById<ImageView>(R.id.btnOpenVideoShoot).setOnClickListener {
            onOpenVideoShoot(it)
        }

        requireView().findViewById<ApayView>(R.id.apay_view).btnLeft.setOnClickListener {
            onGoExchangeHistory(it)
        }

        requireView().findViewById<ApayView>(R.id.apay_view).btnRight.setOnClickListener {
            onExchange(it)
        }

        requireView().findViewById<ApayView>(R.id.amazing_view).btnLeft.setOnClickListener {
            onGoPurchaseHistory(it)
        }

        requireView().findViewById<ApayView>(R.id.amazing_view).btnRight.setOnClickListener {
            onPurchase(it)
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(
            this
        )

        // Follower and following taps both log a select-item event with a different item id, then
        // open the same follow list with the flag set to true or false.
        requireView().findViewById<TextView>(R.id.tv_number_follower).setOnClickListener {
            //Firebase Analytics
            val bundle = Bundle()
            bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE,
                getString(R.string.fa_mypage_person_profile)
            )
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getString(R.string.fa_list_follower))
            faUtils.pushActionEvent(
                R.string.fa_select_item,
                bundle
            )
            gotoListFollow(true)
        }
        requireView().findViewById<TextView>(R.id.tv_number_following).setOnClickListener {
            //Firebase Analytics
            val bundle = Bundle()
            bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE,
                getString(R.string.fa_mypage_person_profile)
            )
            bundle.putString(
                FirebaseAnalytics.Param.ITEM_ID,
                getString(R.string.fa_list_following)
            )
            faUtils.pushActionEvent(
                R.string.fa_select_item,
                bundle
            )
            gotoListFollow(false)
        }

        // The pager must be built before the tabs, because setupTabLayout asks viewPagerAdapter
        // for each custom tab view, and margins can only be set once the tab views exist.
        setupViewPager()
        setupTabLayout()
        setUpMargin()
        val bundle = arguments
        // With no arguments bundle, none of the header buttons is hidden.
        if (bundle != null) {
            val isHide = bundle.getBoolean(KEY_IS_HIDE_BACK)
            if (isHide) {
                requireView().findViewById<ImageButton>(R.id.btn_back).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.btnOpenVideoShoot).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.btnOpenMyPage).visibility = View.GONE
            }
        }

        // The loading state set here is cleared only in onGetMyProfileSuccess. The profile request
        // itself is posted 800 ms later on the current thread's looper.
        isLoading(true)
        Handler().postDelayed(
            {
                getUserProfile()
            }, 800
        )
    }

    /**
     * Pages are added in a fixed order, video at 0 and favourites at 1, and other code relies on
     * that order by indexing childFragmentManager.fragments as 0 and 1.
     */
    private fun setupViewPager() {
        val manager = childFragmentManager
        val adapter = ViewPagerAdapter(manager, requireContext())
        adapter.add(
            MyVideoFragment(),
            null,
            getString(R.string.label_tab_my_video)
        )
        adapter.add(
            MyFavoriteFragment(),
            null,
            getString(R.string.label_tab_my_favorite)
        )

        viewPagerAdapter = adapter
        requireView().findViewById<ViewPager>(R.id.topViewPager).adapter = viewPagerAdapter
        requireView().findViewById<ViewPager>(R.id.topViewPager).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Assumes the child fragment list is in the same order as the pages, so
                    // position 0 gives MyVideoFragment and 1 gives MyFavoriteFragment. Any other
                    // fragment type is ignored without logging.
                    val fragment = manager.fragments[position]
                    if (fragment is MyVideoFragment) {
                        //Firebase Analytics
                        val bundle = Bundle()
                        bundle.putString(
                            FirebaseAnalytics.Param.CONTENT_TYPE,
                            getString(R.string.fa_mypage_person_tab_menu)
                        )
                        bundle.putString(
                            FirebaseAnalytics.Param.ITEM_ID,
                            getString(R.string.fa_video_post)
                        )
                        faUtils.pushActionEvent(
                            R.string.fa_select_item,
                            bundle
                        )
                        // Selecting a tab logs which tab was chosen and then asks that fragment to
                        // check its status.
                        fragment.checkStatus()
                    } else if (fragment is MyFavoriteFragment) {
                        //Firebase Analytics
                        val bundle = Bundle()
                        bundle.putString(
                            FirebaseAnalytics.Param.CONTENT_TYPE,
                            getString(R.string.fa_mypage_person_tab_menu)
                        )
                        bundle.putString(
                            FirebaseAnalytics.Param.ITEM_ID,
                            getString(R.string.fa_favorite)
                        )
                        faUtils.pushActionEvent(
                            R.string.fa_select_item,
                            bundle
                        )
                        fragment.checkStatus()
                    }
                }
            })
    }

    /**
     * Applies a bold typeface span over the first number.length characters of msg. The number is
     * emphasised only when the formatted label starts with it, e.g. msg "1,234 followers" with
     * number "1,234" bolds the first 5 characters.
     */
    private fun setupNumber(tv: TextView, msg: String, number: String) {
        val spannableString = SpannableStringBuilder(msg)
        val spannableStr = CustomTypefaceSpan(
            "",
            Typeface.DEFAULT_BOLD
        )
        // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the end of the span take on the bold
        // style.
        spannableString
            .setSpan(spannableStr, 0, number.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tv.text = spannableString
    }

    /**
     * setupWithViewPager creates one tab per adapter page, and each tab's default view is then
     * replaced with the adapter's custom view for that index.
     */
    private fun setupTabLayout() {
        requireView().findViewById<TabLayout>(R.id.topTabHome)
            .setupWithViewPager(requireView().findViewById(R.id.topViewPager))
        for (i in 0 until requireView().findViewById<TabLayout>(R.id.topTabHome).tabCount) {
            requireView().findViewById<TabLayout>(R.id.topTabHome).getTabAt(i)
                ?.setCustomView(viewPagerAdapter.getTabView(i))
        }
    }

    /**
     * Takes the TabLayout's first child as the container of the tab views and gives each tab 4 dp
     * of left and right margin. requestLayout is needed for the new margins to take effect.
     */
    private fun setUpMargin() {
        for (i in 0 until requireView().findViewById<TabLayout>(R.id.topTabHome).tabCount) {
            val vg =
                requireView().findViewById<TabLayout>(R.id.topTabHome).getChildAt(0) as ViewGroup
            val tab = vg.getChildAt(i)
            val lp = tab.layoutParams as ViewGroup.MarginLayoutParams
            lp.setMargins(Utils.dpToPx(4), 0, Utils.dpToPx(4), 0)
            tab.requestLayout()
        }
    }

    /**
     * Reads the user last saved in UserCtrl. A stored id of 0 means no profile is present, so
     * another profile request is made instead of drawing, and its success comes back here through
     * onGetMyProfileSuccess.
     */
    private fun setData() {
        mUserObj = userCtrl.user
        if (mUserObj.id == 0L) getUserProfile()
        else {
            requireView().findViewById<ImageView>(R.id.avatar).load(
                mUserObj.icon_url,
                true, R.drawable.defualtpic
            )
            // The badge view is shown only when badge_info is present; otherwise it is hidden so
            // the previous badge does not stay on screen.
            if (mUserObj.badge_info != null) {
                requireView().findViewById<ImageView>(R.id.ivBadge).visibility = View.VISIBLE
                mUserObj.badge_info?.let {
                    requireView().findViewById<ImageView>(R.id.ivBadge).load(it.badge_icon_url)
                }
            } else requireView().findViewById<ImageView>(R.id.ivBadge).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_display_name).text =
                mUserObj.nickname ?: ""
            requireView().findViewById<TextView>(R.id.tv_intro).text =
                mUserObj.description ?: ""
            // The bio view collapses when the description is null or empty, not just blank.
            requireView().findViewById<TextView>(R.id.tv_intro).visibility =
                if (mUserObj.description.isNullOrEmpty()) View.GONE else View.VISIBLE
            processAutoLink(mUserObj.web_site)
            // Counts above 999,999,999 are replaced by the fixed text "999,999,999+", e.g.
            // 1,000,000,000 shows "999,999,999+". Smaller counts go through
            // Utils.convertDecimalFormat. The same string is passed to setupNumber so its length
            // sets the bold range.
            val follower =
                if (mUserObj.follower_count > 999999999) "999,999,999+" else Utils.convertDecimalFormat(
                    "%s",
                    mUserObj.follower_count
                )
            val followerFormat =
                String.format(getString(R.string.label_tab_follower), follower)
            setupNumber(
                requireView().findViewById(R.id.tv_number_follower),
                followerFormat, follower
            )
            val following =
                if (mUserObj.followee_count > 999999999) "999,999,999+" else Utils.convertDecimalFormat(
                    "%s",
                    mUserObj.followee_count
                )
            val followingFormat = String.format(getString(R.string.label_tab_follow), following)
            setupNumber(
                requireView().findViewById(R.id.tv_number_following),
                followingFormat, following
            )
            // The two panels show apay and amazing values without the cap used for the follow
            // counts.
            requireView().findViewById<ApayView>(R.id.apay_view)
                .setValue(Utils.convertDecimalFormat("%s", mUserObj.apay))
            requireView().findViewById<ApayView>(R.id.amazing_view)
                .setValue(Utils.convertDecimalFormat("%s", mUserObj.amazing))
        }
    }

    /**
     * Hides the website row for a null or empty site. Otherwise the whole site text becomes one
     * clickable span that asks for confirmation before opening it.
     */
    private fun processAutoLink(website: String?) {
        if (website.isNullOrEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.website_contain).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.website_contain).visibility =
                View.VISIBLE
            val text =
                SpannableStringBuilder(website)
            val span = object : ClickableSpan() {
                override fun onClick(view: View) {
                    // The tapped view is disabled for 600 ms so a double tap cannot open two
                    // confirmation dialogs.
                    if (view.isClickable) {
                        view.isClickable = false
                        //Firebase Analytics
                        val bundle = Bundle()
                        bundle.putString(
                            FirebaseAnalytics.Param.CONTENT_TYPE,
                            getString(R.string.fa_mypage_person_profile)
                        )
                        bundle.putString(
                            FirebaseAnalytics.Param.ITEM_ID,
                            getString(R.string.fa_web_link)
                        )
                        faUtils.pushActionEvent(
                            R.string.fa_select_item,
                            bundle
                        )
                        AlertUtils.showConfirmAlert(
                            requireContext(),
                            getString(R.string.msg_open_browser),
                            getString(R.string.label_action_confirm),
                            getString(R.string.label_action_no), false,
                            DialogInterface.OnClickListener { _, which ->
                                when (which) {
                                    // Only the positive button opens the site. The raw website
                                    // string is parsed as the URI for an ACTION_VIEW intent.
                                    DialogInterface.BUTTON_POSITIVE -> {
                                        val browserIntent =
                                            Intent(Intent.ACTION_VIEW, Uri.parse(website))
                                        // If no app can handle the URI, ActivityNotFoundException
                                        // is caught and nothing else happens.
                                        try {
                                            startActivity(browserIntent)
                                        } catch (e: ActivityNotFoundException) {
                                        }
                                    }
                                }
                            }
                        )
                        Handler().postDelayed(
                            {
                                view.isClickable = true
                            }, 600
                        )
                    }
                }
            }
            // The span covers the whole string, from 0 to website.length.
            text.setSpan(span, 0, website.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            requireView().findViewById<TextView>(R.id.tv_website).text = text
        }
    }

    //Action

    private fun onHamburger(view: View) {
        // Same guard as the other action handlers: the first tap disables the view, does its work,
        // and a delayed post re-enables it after 600 ms. Taps in between fail the isClickable
        // check and are dropped.
        if (view.isClickable) {
            view.isClickable = false
            //Firebase Analytics
            val bundle = Bundle()
            bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE,
                getString(R.string.fa_my_page_person_header_button)
            )
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getString(R.string.fa_button_menu))
            faUtils.pushActionEvent(
                R.string.fa_select_item,
                bundle
            )
            navigationAggregator.openMenu()
            Handler().postDelayed(
                {
                    view.isClickable = true
                }, 600
            )
        }
    }

    private fun onEdit(view: View) {
        if (view.isClickable) {
            view.isClickable = false
            //Firebase Analytics
            val bundle = Bundle()
            bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE,
                getString(R.string.fa_my_page_person_header_button)
            )
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getString(R.string.fa_edit_profile_button))
            faUtils.pushActionEvent(
                R.string.fa_select_item,
                bundle
            )
            navigationAggregator.startAccountFragment()
            Handler().postDelayed(
                {
                    view.isClickable = true
                }, 600
            )
        }
    }

    /**
     * Goes to the top screen with no animation and logs no analytics event, unlike the other
     * header actions.
     */
    private fun onGoHome(view: View) {
        if (view.isClickable) {
            view.isClickable = false
            navigationAggregator.startTopFragment(
                true, TransitionStyle.NO_ANIM, false,
                0, this
            )
            Handler().postDelayed(
                {
                    view.isClickable = true
                }, 600
            )
        }
    }

    private fun onOpenVideoShoot(view: View) {
        if (view.isClickable) {
            view.isClickable = false
            // A stored user id of 0 sends the user to the login entry point instead of the camera.
            // The tap is logged in both cases.
            if (userCtrl.user.id == 0L) navigationAggregator.startLoginPoint(
                true,
                false
            )
            else navigationAggregator.openCameraFragment()
            //Firebase Analytics
            faUtils.pushActionEvent(
                R.string.fa_take_video_button_tap
            )
            Handler().postDelayed(
                {
                    view.isClickable = true
                }, 600
            )
        }
    }

    private fun onGoExchangeHistory(view: View) {
        if (view.isClickable) {
            view.isClickable = false
            //Firebase Analytics
            val bundle = Bundle()
            bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE,
                getString(R.string.fa_mypage_person_profile)
            )
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getString(R.string.fa_apay_history))
            faUtils.pushActionEvent(
                R.string.fa_select_item,
                bundle
            )
            navigationAggregator.startListExchangeHistoryFragment()
            Handler().postDelayed(
                {
                    view.isClickable = true
                }, 600
            )
        }
    }

    private fun onExchange(view: View) {
        if (view.isClickable) {
            view.isClickable = false
            //Firebase Analytics
            val bundle = Bundle()
            bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE,
                getString(R.string.fa_mypage_person_profile)
            )
            bundle.putString(
                FirebaseAnalytics.Param.ITEM_ID,
                getString(R.string.fa_apay_exchange)
            )
            faUtils.pushActionEvent(
                R.string.fa_select_item,
                bundle
            )
            navigationAggregator.startListApayProductFragment()
            Handler().postDelayed(
                {
                    view.isClickable = true
                }, 600
            )
        }
    }

    private fun onGoPurchaseHistory(view: View) {
        if (view.isClickable) {
            view.isClickable = false
            //Firebase Analytics
            val bundle = Bundle()
            bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE,
                getString(R.string.fa_mypage_person_profile)
            )
            bundle.putString(
                FirebaseAnalytics.Param.ITEM_ID,
                getString(R.string.fa_amazing_history)
            )
            faUtils.pushActionEvent(
                R.string.fa_select_item,
                bundle
            )
            navigationAggregator.startPurchaseHistoryFragment()
            Handler().postDelayed(
                {
                    view.isClickable = true
                }, 600
            )
        }
    }

    private fun onPurchase(view: View) {
        if (view.isClickable) {
            view.isClickable = false
            //Firebase Analytics
            val bundle = Bundle()
            bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE,
                getString(R.string.fa_mypage_person_profile)
            )
            bundle.putString(
                FirebaseAnalytics.Param.ITEM_ID,
                getString(R.string.fa_amazing_purchage)
            )
            faUtils.pushActionEvent(
                R.string.fa_select_item,
                bundle
            )
            // Purchase opens the gift screen with a vertical slide; the other wallet actions use
            // the aggregator's defaults.
            navigationAggregator.startGiftFragment(TransitionStyle.SLIDE_VERTICAL)
            Handler().postDelayed(
                {
                    view.isClickable = true
                }, 600
            )
        }
    }

    /**
     * Runs only while the fragment is added and visible. The spinner is stopped at once instead of
     * waiting for the reply, and mIsNeedRefresh makes the next success refresh the current tab.
     */
    override fun onRefresh() {
        if (isAdded && isVisible) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            getUserProfile()
            mIsNeedRefresh = true
        }
    }

    /**
     * Pull-to-refresh is enabled only when the app bar is fully expanded (offset 0); any collapse,
     * e.g. offset -120, disables it. The same absolute offset and the screen width go to both tab
     * fragments, so both child fragments must already be at indices 0 and 1.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
        if (!isAdded) return
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled =
            abs(i) == 0
        (childFragmentManager.fragments[0] as MyVideoFragment).resize(abs(i), mWidthScreen)
        (childFragmentManager.fragments[1] as MyFavoriteFragment).resize(
            abs(i),
            mWidthScreen
        )
    }

    /**
     * The result arrives through onGetMyProfileSuccess, which AccountPresenter calls back on this
     * AccountView.
     */
    private fun getUserProfile() {
        accountPresenter.doGetMyProfile(false)
    }

    /**
     * The user must be saved before setData, because setData reads the user from UserCtrl rather
     * than from the response.
     */
    override fun onGetMyProfileSuccess(data: MyProfileResponse) {
        isLoading(false)
        userCtrl.saveUser(data.me)
        setData()
        val fragmentVideo =
            childFragmentManager.fragments[0] as MyVideoFragment
        val fragmentFavorite =
            childFragmentManager.fragments[1] as MyFavoriteFragment
        // The current page index chooses the tab: 0 is videos, any other value is favourites. Only
        // that tab is refreshed or re-checked.
        if (requireView().findViewById<ViewPager>(R.id.topViewPager).currentItem == 0) {
            if (mIsNeedRefresh) {
                fragmentVideo.onRefresh()
                mIsNeedRefresh = false
            } else fragmentVideo.checkStatus()
        } else if (mIsNeedRefresh) {
            fragmentFavorite.onRefresh()
            mIsNeedRefresh = false
        } else fragmentFavorite.checkStatus()

        // When the camera button is on screen, both tabs get its height plus 30 as a bottom value.
        // If init hid the button, isShown is false and setBottom is not called.
        if (requireView().findViewById<ImageView>(R.id.btnOpenVideoShoot).isShown) {
            fragmentVideo.setBottom(requireView().findViewById<ImageView>(R.id.btnOpenVideoShoot).height + 30)
            fragmentFavorite.setBottom(requireView().findViewById<ImageView>(R.id.btnOpenVideoShoot).height + 30)
        }
    }

    /**
     * Opens the follow list for the loaded user: isFollower true shows followers, false shows
     * followees. Both counts are passed either way, and a null nickname is sent as an empty
     * string.
     */
    private fun gotoListFollow(isFollower: Boolean) {
        if (!::mUserObj.isInitialized) return
        val userId = mUserObj.id
        val nickname = mUserObj.nickname ?: ""
        val followerCount = mUserObj.follower_count
        val followeeCount = mUserObj.followee_count
        navigationAggregator.startListFollowFragment(
            userId,
            nickname,
            isFollower,
            followerCount,
            followeeCount
        )
    }
}
