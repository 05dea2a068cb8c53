/*
 * Shows a home screen with three swipeable child pages (top, ranking, new videos) and a header of
 * buttons that lead to camera, my page, notifications, search and gifts. A user id of 0 is treated
 * as logged out: those buttons then go to the login entry point, and the header count is shown as
 * 0. For a logged-in user, presenter callbacks run in a chain: the unread notice count, then the
 * point value, then unread bonuses fetched in pages of 50 and shown as dialogs, and last the
 * start-up popup. Taps that navigate away clear isNeedRefresh, and onResume sets it again, so page
 * changes load data only while this screen is in use. EventBus events received between onStart and
 * onStop reset or refresh the header.
 */
package jp.calsazo.meijin.ui.top

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import java.util.Date
import javax.inject.Inject
import jp.calsazo.meijin.R
import jp.calsazo.meijin.adapter.TopAdapter
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.event.HomeLogoutEvent
import jp.calsazo.meijin.event.ReadNoticeEvent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.helper.NavigationAggregator
import jp.calsazo.meijin.models.BonusDTO
import jp.calsazo.meijin.models.StartUpPopupDTO
import jp.calsazo.meijin.models.response.UnReadNoticeResponse
import jp.calsazo.meijin.models.response.UnreadBonusesResponse
import jp.calsazo.meijin.presenter.TopPagePresenter
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.begin.StartUpPopup
import jp.calsazo.meijin.ui.gift.DialogUnreadBonus
import jp.calsazo.meijin.ui.home.HomeNewVideoFragment
import jp.calsazo.meijin.ui.home.HomeRankingFragment
import jp.calsazo.meijin.ui.home.HomeTopFragment
import jp.calsazo.meijin.utils.DateTimeUtil
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.IDialogListener
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.utils.Utils
import jp.calsazo.meijin.view.TopPageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("SourceLockedOrientationActivity")
class TopFragment : BaseFragment(R.layout.fragment_top), IDialogListener, TopPageView, TopListener {
    private val component: FragmentComponent by bindComponent()

    @Inject
    lateinit var userCtrl: UserCtrl

    @Inject
    lateinit var navigationAggregator: NavigationAggregator

    @Inject
    lateinit var mPresenter: TopPagePresenter

    @Inject
    lateinit var faUtils: FaUtils

    /**
     * Index of the shown page, from 0 to 2. It is read from the arguments, updated by loadData,
     * and used to restore the selection and as the return point for startLoginPoint.
     */
    var currentTab = 0
    private var mWidthScreen = 0.toFloat()

    private var isNeedRefresh = true

    private lateinit var mAdapter: TopAdapter

    private var isLoginSuccess = false
    /**
     * Both flags are passed to the presenter as "already loaded" markers. Both start true when the
     * screen is opened from my page, and each is set to true once its response arrives.
     */
    private var isStartupLoaded = false
    private var isUnreadBonusesLoaded = false
    /**
     * Collects unread bonuses across paged responses until a short page arrives. The dialog chain
     * in onGetUnreadBonuses clears it.
     */
    var mUnreadBonuses = ArrayList<BonusDTO>()
    /**
     * Shared by the camera and my-page buttons, so a tap on either blocks both for 1000 ms.
     */
    var mLastClickTime: Long = 0

    companion object {
        private const val CURRENT_POS = "CURRENT_POS"
        private const val IS_FROM_MY_PAGE = "IS_FROM_MY_PAGE"
        private const val LOGIN_SUCCESS = "LOGIN_SUCCESS"

        /**
         * Sets no LOGIN_SUCCESS, so onCreate reads false for it.
         */
        fun newInstance(currentPos: Int = 0, isFromMyPage: Boolean = false): TopFragment {
            val fragment = TopFragment()
            val bundle = Bundle()
            bundle.putInt(CURRENT_POS, currentPos)
            bundle.putBoolean(IS_FROM_MY_PAGE, isFromMyPage)
            fragment.arguments = bundle
            return fragment

        }

        /**
         * Sets no CURRENT_POS or IS_FROM_MY_PAGE, so onCreate reads 0 and false for them and
         * starts on the first page.
         */
        fun newInstance(isLogin: Boolean): TopFragment {
            val fragment = TopFragment()
            val bundle = Bundle()
            bundle.putBoolean(LOGIN_SUCCESS, isLogin)
            fragment.arguments = bundle
            return fragment
        }
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained instance keeps its fields and child adapter across configuration changes, and
        // onCreate does not run again for it.
        setRetainInstance(true);
        mMainActivity.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT;
        if (arguments != null) {
            isLoginSuccess = requireArguments().getBoolean(LOGIN_SUCCESS)
            currentTab = requireArguments().getInt(CURRENT_POS)

            // Opening from my page marks both the start-up info and the unread bonuses as loaded,
            // and both flags are then passed to the presenter.
            isStartupLoaded = requireArguments().getBoolean(IS_FROM_MY_PAGE)
            isUnreadBonusesLoaded = isStartupLoaded
        }
        // The order of pages is fixed here: 0 top, 1 ranking, 2 new videos. loadData and
        // currentTab depend on it. Each page gets this fragment as its refresh listener, so it can
        // call isRefresh.
        mAdapter = TopAdapter(childFragmentManager)
        val fragment1 = HomeTopFragment.newInstance(true)
        fragment1.setIsRefreshListener(this)
        mAdapter.addFragment(
            fragment1,
            getString(R.string.label_tab_top)
        )
        val fragment2 = HomeRankingFragment.newInstance(true)
        fragment2.setIsRefreshListener(this)
        mAdapter.addFragment(
            fragment2,
            getString(R.string.label_tab_ranking)
        )
        val fragment3 = HomeNewVideoFragment.newInstance(true)
        fragment3.setIsRefreshListener(this)
        mAdapter.addFragment(
            fragment3,
            getString(R.string.label_tab_top_my_view)
        )
    }

    @SuppressLint("WrongConstant")
    override fun init(view: View) {
        // Must run first, because everything below uses the injected userCtrl, presenter,
        // navigator and faUtils.
        component.inject(this)
        mWidthScreen = Utils.getAppWidthByPixel(
            requireActivity()
        ).toFloat()
        setRetainInstance(true);
        val mViewPager = requireView().findViewById<ViewPager>(R.id.topViewPager)
        mViewPager.adapter = mAdapter
        // Tabs are created from the adapter's titles only after the adapter is set, so setUpMargin
        // later finds all three tabs.
        requireView().findViewById<TabLayout>(R.id.topTabHome).setupWithViewPager(
            requireView().findViewById<ViewPager>(R.id.topViewPager)
        )

        val viewPager = requireView().findViewById<ViewPager>(R.id.topViewPager)
        // With three pages, a limit of 3 keeps every page alive, so their loaded lists survive
        // swipes.
        viewPager.offscreenPageLimit = 3
        val tab = requireView().findViewById<TabLayout>(R.id.topTabHome).getTabAt(currentTab)
        tab?.select()

        val viewPager2 = requireView().findViewById<ViewPager>(R.id.topViewPager)
        viewPager2.currentItem = currentTab

        // Called after tab setup because it walks the created tab views. It also installs the page
        // listener that drives loadData.
        setUpMargin()

        // For a logged-in user this starts the notice, point, bonus and popup chain. The push
        // token is sent only when userCtrl reports it as new, and is then marked current so it is
        // not sent again.
        if (userCtrl.user.id != 0L) {
            mPresenter.doGetUnReadNotice()

            if (userCtrl.checkNewFirebaseToken()) {
                val firebaseToken = userCtrl.firebaseToken
                if (firebaseToken != null) {
                    mPresenter.doSendPushToken(firebaseToken)
                }
                userCtrl.makeFirebaseTokenIsCurrent()
            }
        } else {
            // A logged-out user gets no count request, so the badge is set to 0 and the start-up
            // popup is requested directly.
            val tvNumberBudget = requireView().findViewById<TextView>(R.id.tvNumberBudget)
            tvNumberBudget.text = "0"
            mPresenter.doGetStartUpInfo(isStartupLoaded)
        }

        setUpTabs()
        // The root view needs focus to receive the back key in the listener below.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        if (requireView().findViewById<ViewPager>(R.id.topViewPager).currentItem != 0) {
            // Reacts only on key release, so one back press moves from page 1 or 2 to page 0 once
            // and consumes the key. On page 0 it returns false and lets back pass on.
            view.setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                    if (event != null) {
                        if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK &&
                            requireView().findViewById<ViewPager>(R.id.topViewPager).currentItem != 0) {
                            requireView().findViewById<ViewPager>(R.id.topViewPager).currentItem = 0
                            return true
                        }
                    }
                    return false
                }
            })
        }

        //・撮影ボタンをタップした時
        requireView().findViewById<ImageView>(R.id.btnOpenVideoShoot).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Debounce: a second tap 700 ms after the last recorded tap returns at once, while
                // one 1200 ms later goes through.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return
                }
                // Cleared before navigating, so page selections fired while leaving do not call
                // loadData until onResume sets the flag again.
                setPreventRefresh()

                if (userCtrl.user.id == 0L) {
                    navigationAggregator.startLoginPoint(true, false,
                                                         false, false, currentTab, false)
                } else {
                    navigationAggregator.openCameraFragment()
                }

                faUtils.pushActionEvent(R.string.fa_take_video_button_tap)
                mLastClickTime = SystemClock.elapsedRealtime()
            }
        })

        //・マイページアイコンをタップした時
        requireView().findViewById<ImageView>(R.id.btnOpenMyPage).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return
                }
                setPreventRefresh()
                // Analytics payload: the footer group as content type and this button as item id,
                // sent under the shared select-item event.
                val params = Bundle().apply {
                    putString("content_type", getString(R.string.fa_home_common_footer_button))
                    putString("item_id", getString(R.string.fa_my_page_button_tap))
                }
                faUtils.pushActionEvent(R.string.fa_select_item, params)

                mLastClickTime = SystemClock.elapsedRealtime()
                if (userCtrl.user.id == 0L) {
                    navigationAggregator.startLoginPoint(true, false,
                                                         false, false, currentTab, false)
                } else {
                    navigationAggregator.startMyPageFragment(true)
                }
                mLastClickTime = SystemClock.elapsedRealtime()
            }
        })

        //・検索バー
        requireView().findViewById<TextView>(R.id.edtInputSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val params = Bundle().apply {
                    putString("content_type", getString(R.string.fa_home_common_navi_bar))
                    putString("item_id", getString(R.string.fa_search_bar_tap))
                }
                faUtils.pushActionEvent(R.string.fa_select_item, params)
                navigationAggregator.openSearch()
            }
        })

        //・通知アイコンをタップした時
        requireView().findViewById<ImageView>(R.id.btnNotification).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The root view's clickable flag serves as a 600 ms lock. The gift-count button
                // checks the same flag, so a tap on either blocks both until the delayed reset
                // runs.
                if (view.isClickable) {
                    view.isClickable = false
                    val params = Bundle().apply {
                        putString("content_type", getString(R.string.fa_home_common_navi_bar))
                        putString("item_id", getString(R.string.fa_notice_button_tap))
                    }
                    faUtils.pushActionEvent(R.string.fa_select_item, params)

                    setPreventRefresh()

                    if (userCtrl.user.id == 0L) {
                        navigationAggregator.startLoginPoint(true, false,
                                                             false, false, currentTab, false)
                    } else {
                        navigationAggregator.startNotificationFragment(this@TopFragment, true)
                    }

                    // Reselects the stored tab so the pager shows the same page when the user
                    // returns.
                    val tab = requireView().findViewById<TabLayout>(R.id.topTabHome).getTabAt(currentTab)
                    tab?.select()
                    val viewPager2 = requireView().findViewById<ViewPager>(R.id.topViewPager)
                    viewPager2.currentItem = currentTab
                    Handler().postDelayed({ view.isClickable = true }, 600)
                }
            }
        })

        requireView().findViewById<TextView>(R.id.tvNumberBudget).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Same 600 ms lock as the notification button. It leads to login when logged out
                // and to the gift screen otherwise.
                if (view.isClickable) {
                    view.isClickable = false
                    val params = Bundle().apply {
                        putString("content_type", getString(R.string.fa_home_common_navi_bar))
                        putString("item_id", getString(R.string.fa_amazing_button_tap))
                    }
                    faUtils.pushActionEvent(R.string.fa_select_item, params)

                    if (userCtrl.user.id == 0L) {
                        navigationAggregator.startLoginPoint(true, false,
                                                             false, false, currentTab, false)
                    } else {
                        navigationAggregator.startGiftFragment()
                    }

                    Handler().postDelayed({ view.isClickable = true }, 600)
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Subscribers receive events only while the fragment is started. Unregistering in onStop
        // keeps events from reaching a stopped fragment, and MAIN delivery lets the handlers touch
        // views.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(event: HomeLogoutEvent) {
        // Clear giao diện
        LogUtil.log("HomeLogoutEvent")
        val tvNumberBudget = requireView().findViewById<TextView>(R.id.tvNumberBudget)
        tvNumberBudget.text = "0"
        val notificationUnread = requireView().findViewById<ImageView>(R.id.notificationUnread)
        notificationUnread.visibility = View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadNoticeEvent(event: ReadNoticeEvent) {
        LogUtil.log("VideoDetailLoginEvent")
        // Restores the stored page, then for a logged-in user requests the unread count again,
        // which restarts the whole callback chain.
        requireView().findViewById<ViewPager>(R.id.topViewPager).currentItem = currentTab

        if (userCtrl.user.id != 0L) {
            mPresenter.doGetUnReadNotice()
        }
    }

    /**
     * Hides the unread dot only when readNotice is true and a user is logged in. A false value
     * leaves the dot as it is.
     */
    override fun isReadNotice(readNotice: Boolean) {

        // お知らせが既読になった時のみ未読アイコンを非表示にする。
        if(userCtrl.user.id != 0L) {
            if (readNotice) {
                requireView().findViewById<ImageView>(R.id.notificationUnread).visibility =
                    View.GONE
            }
        }
    }

    private fun setUpMargin() {
        // Add margin between tabs
        val tabs = requireView().findViewById<TabLayout>(R.id.topTabHome).tabCount
        for (i in 0 until tabs) {
            val tabchange = requireView().findViewById<TabLayout>(R.id.topTabHome).getChildAt(0) as ViewGroup
            val tab = tabchange.getChildAt(i)
            val p = tab.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(Utils.dpToPx(4), 0, Utils.dpToPx(4), 0)
            tab.requestLayout()
        }

        val viewPager = requireView().findViewById<ViewPager>(R.id.topViewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Loading runs only while isNeedRefresh is set, so it is skipped between a navigation
            // tap and the next onResume.
            override fun onPageSelected(position: Int) {
                if (isNeedRefresh) {
                    loadData()
                }
            }
        })
    }

    /**
     * Picks the child fragment at the pager's current index and updates currentTab to match. For
     * example, swiping to index 1 finds the ranking page, logs its screen event, loads its data
     * only if arrRanking is empty, and sets currentTab to 1. The top page only resets currentTab
     * to 0.
     */
    fun loadData() {
        val fragmentManager = this.childFragmentManager
        val listFragment = fragmentManager.fragments
        val fragment =
            listFragment[requireView().findViewById<ViewPager>(R.id.topViewPager).currentItem]
        if (fragment is HomeTopFragment) {
            currentTab = 0
        } else if (fragment is HomeRankingFragment) {
            faUtils.pushScreen(R.string.UA0030)
            if (fragment.arrRanking.isEmpty()) {
                fragment.loadData()
            }
            currentTab = 1
        } else if (fragment is HomeNewVideoFragment) {
            faUtils.pushScreen(R.string.UA0040)
            if (fragment.arrHomeView.isEmpty()) {
                fragment.loadData()
            }
            currentTab = 2
        }
    }

    fun setPreventRefresh() {
        isNeedRefresh = false
    }

    /**
     * Turns page-change loading back on when the user returns from a screen opened by a header
     * button.
     */
    override fun onResume() {
        activity?.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT

        retainInstance = true;
        isNeedRefresh = true
        super.onResume()
    }

    /**
     * Requests the point value every time, and so continues the chain. A count of 3 shows the
     * unread dot and a count of 0 hides it.
     */
    override fun onReadNoticeCount(data: UnReadNoticeResponse) {
        mPresenter.doGetMyAmazingPoint(false)
        if (data.unReadCount > 0) {
            requireView().findViewById<ImageView>(R.id.notificationUnread).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.notificationUnread).visibility = View.GONE
        }
    }

    /**
     * Always requests unread bonuses next. A point value above 999 shows as "999+", so 1200
     * becomes "999+" while 999 shows as "999". The value is also saved into the stored user.
     */
    override fun onGetMyAmazingPointSuccess(point: Long) {
        super.onGetMyAmazingPointSuccess(point)
        mPresenter.doGetUnreadBonuses(isLoaded = isUnreadBonusesLoaded)
        if (userCtrl.user.id != 0L) {
            val tvNumberBudget = requireView().findViewById<TextView>(R.id.tvNumberBudget)
            if (point > 999) {
                tvNumberBudget.text = "999+"
            } else {
                tvNumberBudget.text = point.toString()
            }
        } else {
            val tvNumberBudget = requireView().findViewById<TextView>(R.id.tvNumberBudget)
            tvNumberBudget.text = "0"
            val notificationUnread = requireView().findViewById<ImageView>(R.id.notificationUnread)
            notificationUnread.visibility = View.GONE
        }

        val user = userCtrl.user
        user.amazing = point
        userCtrl.saveUser(user)
    }


    /**
     * Called by child pages. If the value is true and a user is logged in, it only requests the
     * unread count, without loading the next page of bonuses. In every other case, and only while
     * the fragment is added and visible, it resets the count to 0 and hides the unread dot.
     */
    override fun isRefresh(isRefresh: Boolean) {
        if (isRefresh) {
            if(userCtrl.user.id != 0L) {
                mPresenter.doGetUnReadNotice(false)
                return
            }
        }
        if (isAdded == false || isVisible == false){
            return
        }
        val tvNumberBudget = requireView().findViewById<TextView>(R.id.tvNumberBudget)
        tvNumberBudget.text = "0"
        val notificationUnread = requireView().findViewById<ImageView>(R.id.notificationUnread)
        notificationUnread.visibility = View.GONE
    }

    override fun onGetStartUpInfoSuccess(data: StartUpPopupDTO?) {
        super.onGetStartUpInfoSuccess(data)
        // Returns without showing anything if the fragment is detached, hidden, or the data is
        // null. isStartupLoaded stays unchanged in those cases.
        if (isAdded == false || data == null) {
            return
        }
        if (isVisible == false) {
            return
        }
        isStartupLoaded = true
        val currentDate = DateTimeUtil.convertDateToString(Date(), "yyyy-MM-dd")

        // The same popup is shown at most once a day
        if (data.id == userCtrl.startPopupId) {
            if (currentDate == userCtrl.startPopupShowDate) {
                return
            }
        }

        userCtrl.saveStartPopupId(data.id)
        userCtrl.saveStartPopupShowDate(currentDate)
        val popup = StartUpPopup.newInstance(data)
        popup.detailClickListener = (object : StartUpPopup.DetailClickListener {
            // Records the click first. A video id takes priority over the link, and only when the
            // video id is null or empty is the link opened with an ACTION_VIEW intent.
            override fun onDetailClick(videoId: String?, linkUrl: String?) {
                mPresenter.doSendPopupStartClickHistory(data.id.toString())
                if (!videoId.isNullOrEmpty()) {
                    navigationAggregator.openVideoDetailFragment(videoId.toString(), false, false)
                    return
                }
                if (!linkUrl.isNullOrEmpty()) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)))
                    return
                }
            }
        })
        // Uses the parent fragment manager. It is null when the fragment is not attached, and the
        // popup is then not shown.
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            popup.show(fragmentManager, StartUpPopup::class.java.simpleName)
        }
    }

    override fun onGetUnreadBonuses(data: UnreadBonusesResponse) {
        if (isAdded == false){
            return
        }
        if (isVisible == false){
            return
        }
        isUnreadBonusesLoaded = true
        // With no new bonuses and none collected, the chain moves straight on to the start-up
        // popup.
        if(data.bonuses.size == 0 && mUnreadBonuses.size == 0){
            mPresenter.doGetStartUpInfo()
            return
        }
        if(data.bonuses.size > 0){
            mUnreadBonuses.addAll(data.bonuses)
        }
        // A full page of 50 triggers a request for the next page after the last id. For example,
        // pages of 50 and then 12 collect 62 bonuses before the first dialog appears.
        if(data.bonuses.size == 50){
            mPresenter.doGetUnreadBonuses(data.bonuses.last().id)
        }else{
            val fragmentManager = fragmentManager
            if (fragmentManager != null) {
                // index counts the bonuses already shown. Each one shown is reported as read, and
                // each dismissal rewrites the same dialog's arguments and shows the next one. With
                // 3 bonuses, index goes from 1 to 2 to 3, and the third dismissal clears the list
                // and requests the start-up popup.
                var index = 0
                val bonusDTO = mUnreadBonuses[index]
                val bonus = DialogUnreadBonus.newInstance(bonusDTO.point, bonusDTO.bonus_name ?: "")
                // Reuse the dialog to show the remaining bonuses one after another
                bonus.setListener(object : DialogUnreadBonus.DimissUnreadBonus {
                    override fun onDimissUnreadBonus() {
                        if(index == mUnreadBonuses.size){
                            mUnreadBonuses.clear()
                            mPresenter.doGetStartUpInfo()
                        }else{
                            val bonus2 = mUnreadBonuses[index]
                            bonus.arguments?.putInt("point", bonus2.point)
                            bonus.arguments?.putString("bonus_name", bonus2.bonus_name)
                            bonus.show(fragmentManager, DialogUnreadBonus::class.java.simpleName)
                            mPresenter.doPostBonusReadHistory(bonus2.id)
                            index++
                        }
                    }
                })
                bonus.show(fragmentManager, DialogUnreadBonus::class.java.simpleName)
                mPresenter.doPostBonusReadHistory(bonusDTO.id)
                index++
            }
        }
    }

    override fun onBack(isBack: Boolean) {
        // Locks the activity back to portrait when a back action is reported.
        if(isBack){
            mMainActivity.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun setUpTabs() {
    }
}
