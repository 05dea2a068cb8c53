/*
 * Hosts the app's screens as fragments in one container and routes launch and push-notification
 * intents to them. onCreate either opens an external URL and finishes, or shows the splash screen;
 * later intents arrive in onNewIntent and go through checkPushMessage, which picks a video detail,
 * notification list or top screen. Most screen changes go through replaceFragment, which can clear
 * the back stack before handing the fragment to FragmentUtil. While started, the activity listens
 * on the default EventBus, so a logout event signs the user out and returns to the top screen.
 * Back presses ask the fragment of the top back stack entry whether to pop.
 */
package jp.calsazo.meijin

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import javax.inject.Inject
import jp.calsazo.meijin.di.ActivityComponent
import jp.calsazo.meijin.event.DialogSystemDismissEvent
import jp.calsazo.meijin.event.HomeLogoutEvent
import jp.calsazo.meijin.event.LogoutEvent
import jp.calsazo.meijin.ext.bindComponent
import jp.calsazo.meijin.models.TransitionStyle
import jp.calsazo.meijin.ui.SplashFragment
import jp.calsazo.meijin.ui.account.AuthenticationFragment
import jp.calsazo.meijin.ui.account.ForgetChangePassFragment
import jp.calsazo.meijin.ui.account.ForgetPassFragment
import jp.calsazo.meijin.ui.account.LoginFragment
import jp.calsazo.meijin.ui.account.RegisterFragment
import jp.calsazo.meijin.ui.account.RegisterProfileFragment
import jp.calsazo.meijin.ui.base.BaseFragment
import jp.calsazo.meijin.ui.notification.NotificationListFragment
import jp.calsazo.meijin.ui.top.TopFragment
import jp.calsazo.meijin.ui.video_detail.OfficialVideoHelper
import jp.calsazo.meijin.ui.video_detail.VideoDetailFragment
import jp.calsazo.meijin.utils.FaUtils
import jp.calsazo.meijin.utils.FragmentUtil
import jp.calsazo.meijin.utils.LogUtil
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.utils.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : AppCompatActivity() {

    @Inject
    lateinit var userCtrl: UserCtrl

    @Inject
    lateinit var faUtils: FaUtils

    lateinit var mFragmentUtil: FragmentUtil

    private val component by bindComponent<ActivityComponent>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Injection fills userCtrl and faUtils, so it must run before anything below reads them,
        // including checkOpenExtUrl's caller paths.
        component.inject(this)

        mFragmentUtil = FragmentUtil.instance

        // A launch intent carrying a URL but no video extras opens that URL in another app, and
        // this activity finishes without showing any screen.
        if (checkOpenExtUrl(intent)) {
            finish()
        } else {
            replaceFragment(SplashFragment(), transition = TransitionStyle.NO_ANIM)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        checkPushMessage(intent)
    }

    /**
     * Returns false when the intent has neither a message id nor a title extra, null when it only
     * opened an external URL, and true after routing. A video id wins over a video_tig_id;
     * otherwise a signed-in user whose is_from_api_or_admin extra reads "true" in any case gets
     * the notification list; every other push opens the top screen.
     */
    fun checkPushMessage(intent: Intent?): Boolean? {
        if (intent?.hasExtra("google.message_id") == true || intent?.hasExtra("title") == true) {
            if (checkOpenExtUrl(intent)) return null
            val isFromApiOrAdmin = intent.getStringExtra("is_from_api_or_admin")?.toBoolean()
            val currentFragment = supportFragmentManager.findFragmentById(R.id.main_activity_container)
            if (intent.hasExtra("video_id") || intent.hasExtra("video_tig_id")) {
                val videoId = intent.getStringExtra("video_id")
                val videoTigId = intent.getStringExtra("video_tig_id")
                if (!videoId.isNullOrEmpty()) {
                    val videoDetailFragment = VideoDetailFragment.newInstance(videoId, false)
                    // When a detail screen is already showing, its back stack entry is popped first,
                    // so the new detail takes its place and back returns to the screen under it.
                    if (currentFragment is VideoDetailFragment) {
                        supportFragmentManager.popBackStackImmediate()
                    }
                    navigateToVideoDetailFragment(currentFragment, videoDetailFragment)
                } else if (!videoTigId.isNullOrEmpty()) {
                    navigateToOfficialVideoDetail(videoTigId, currentFragment)
                }
            } else if (userCtrl.accessToken.isNotEmpty() && isFromApiOrAdmin == true) {
                // Detaching and attaching in one transaction rebuilds the list's view in place
                // instead of stacking a second list.
                if (currentFragment is NotificationListFragment) {
                    supportFragmentManager.beginTransaction().apply {
                        detach(currentFragment)
                        attach(currentFragment)
                    }.commit()
                } else {
                    // Coming from splash, the list gets 4 as its first argument and no back stack
                    // entry, so back cannot return to splash; from any other screen it gets 0 and
                    // is stacked.
                    replaceFragment(
                        fragment = NotificationListFragment.newInstance(
                            if (currentFragment is SplashFragment) 4 else 0,
                            true,
                            currentFragment!!.javaClass.simpleName
                        ),
                        addBackStack = currentFragment !is SplashFragment,
                        transition = TransitionStyle.NO_ANIM
                    )
                }
            } else {
                openTopFragment()
            }
            return true
        }
        return false
    }

    /**
     * From splash, the top screen is shown first so the helper is added over it; the helper itself
     * never gets a back stack entry.
     */
    private fun navigateToOfficialVideoDetail(videoTigId: String, currentFragment: Fragment?) {
        val officialVideoHelper = OfficialVideoHelper.newInstance(videoTigId)
        if (currentFragment is SplashFragment) {
            openTopFragment()
        }
        replaceFragment(
            officialVideoHelper,
            transition = TransitionStyle.NO_ANIM,
            addBackStack = false,
            isAdd = true
        )
    }

    /**
     * From splash, the stack is reset to the top screen and the detail is added over it, so back
     * lands on top; elsewhere the detail replaces the current screen.
     */
    private fun navigateToVideoDetailFragment(
        currentFragment: Fragment?,
        videoDetailFragment: BaseFragment
    ) {
        if (currentFragment is SplashFragment) {
            openTopFragment()
            replaceFragment(
                videoDetailFragment,
                transition = TransitionStyle.NO_ANIM,
                isAdd = true
            )
        } else {
            replaceFragment(videoDetailFragment, transition = TransitionStyle.NO_ANIM)
        }
    }

    /**
     * Pops every back stack entry before showing a fresh top screen, so it becomes the only
     * screen.
     */
    private fun openTopFragment() {
        replaceFragment(
            TopFragment.newInstance(),
            popBackStack = true,
            transition = TransitionStyle.NO_ANIM
        )
    }

    /**
     * Reads "URL" first, then "url". For example, an intent with both url and video_id returns
     * false, leaving the video route to handle it.
     */
    private fun checkOpenExtUrl(intent: Intent?): Boolean {
        val url = intent?.getStringExtra("URL") ?: intent?.getStringExtra("url")
        val isShowPushNotificationScreen = intent != null && !intent.hasExtra("video_id") && !intent.hasExtra("video_tig_id")

        if (!url.isNullOrEmpty() && isShowPushNotificationScreen) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            return true
        }
        return false
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts from onStart to onStop, so the subscribers below only run while the
        // activity is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Results are passed on to whichever fragment is in the container now.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragment = supportFragmentManager.findFragmentById(R.id.main_activity_container)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(event: LogoutEvent) {
        LogUtil.log("LogoutEvent")
        userCtrl.userLogout()
        // If the top screen is current, its pager is moved to the first page when needed and
        // HomeLogoutEvent is posted; otherwise the whole stack is replaced by a new top screen.
        if (mFragmentUtil.getCurrentFragment(supportFragmentManager)!!.javaClass.simpleName == TopFragment::class.java.simpleName) {
            val topFragment = mFragmentUtil.getCurrentFragment(supportFragmentManager) as TopFragment
            if (topFragment.view!!.findViewById<ViewPager>(R.id.topViewPager).currentItem == 0) {
                EventBus.getDefault().post(HomeLogoutEvent())
            } else {
                topFragment.view!!.findViewById<ViewPager>(R.id.topViewPager).currentItem = 0
                EventBus.getDefault().post(HomeLogoutEvent())
            }
        } else {
            replaceFragment(fragment = TopFragment.newInstance(), popBackStack = true)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Each time the window regains focus, a dismiss event is posted.
            EventBus.getDefault().post(DialogSystemDismissEvent())
        }
    }

    fun gotoFragment(tagFragment: String) {
        mFragmentUtil.onBackPressJumpToFragmentWithName(supportFragmentManager, tagFragment)
    }

    /**
     * With popBackStack, every entry is popped inclusively before the new fragment is handed to
     * FragmentUtil with the given container, animation, stacking and add flags.
     */
    fun replaceFragment(
        fragment: BaseFragment,
        popBackStack: Boolean = false,
        transition: TransitionStyle = TransitionStyle.SLIDE_HORIZONTAL,
        addBackStack: Boolean = true,
        isAdd : Boolean = false,
        reset: Boolean = false
    ) {
        try {
            if (popBackStack) {
                // FragmentManager throws IllegalStateException here if state is already saved;
                // catching it lets the replacement still be attempted.
                supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        } catch (e: IllegalStateException) {
            // A failed pop of the back stack is ignored
        }
        mFragmentUtil.replaceFragment(
            supportFragmentManager,
            fragment,
            R.id.main_activity_container,
            transition,
            addBackStack,
            isAdd
        )
    }

    /**
     * With more than one entry, the top entry's fragment returns true to allow the default pop;
     * with three entries, entry 2 is asked. With one or none, the whole task finishes. The
     * keyboard is hidden either way.
     */
    override fun onBackPressed() {
        val countStack = supportFragmentManager.backStackEntryCount
        if (supportFragmentManager.backStackEntryCount > 1) {
            if (getFragmentBackStack(countStack - 1).onBackPressed()) {
                super.onBackPressed()
            }
        } else {
            finishAffinity()
        }
        Utils.hideKeyboard(this)
    }

    private fun getFragmentBackStack(position: Int): BaseFragment {
        val backStackEntry = supportFragmentManager.getBackStackEntryAt(position)
        // The entry's name is used as the fragment tag, and the result is cast to BaseFragment.
        return supportFragmentManager.findFragmentByTag(backStackEntry.name) as BaseFragment
    }

    fun resetBackStack() {
        while (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
        }
    }

    /**
     * Pops at most count entries; for example count 2 with 5 entries leaves 3. A negative count
     * never reaches zero, so it pops everything.
     */
    fun clearBackStack(count: Int) {
        var count = count
        while (supportFragmentManager.backStackEntryCount > 0 && count != 0) {
            supportFragmentManager.popBackStackImmediate()
            count -= 1
        }
    }

    fun forceToApp() {
        val fragmentList: MutableList<String> = ArrayList()
        fragmentList.add(LoginFragment::class.java.simpleName)
        fragmentList.add(RegisterFragment::class.java.simpleName)
        fragmentList.add(ForgetPassFragment::class.java.simpleName)
        fragmentList.add(ForgetChangePassFragment::class.java.simpleName)
        fragmentList.add(AuthenticationFragment::class.java.simpleName)
        fragmentList.add(RegisterProfileFragment::class.java.simpleName)
        var currentStackCount = supportFragmentManager.backStackEntryCount
        // Pops account screens until another screen or the last entry is reached
        while (supportFragmentManager.backStackEntryCount > 0) {
            var isOutOfApp = false
            val currentName =
                mFragmentUtil.getCurrentFragment(supportFragmentManager)!!.javaClass.simpleName
            // Requiring more than one entry keeps the last screen even if it is an account screen.
            // For example, a stack of Top, Login, Register pops Register and Login, then stops at
            // Top.
            if (currentStackCount != 1 && fragmentList.contains(currentName)) {
                isOutOfApp = true
            }
            if (isOutOfApp) {
                supportFragmentManager.popBackStackImmediate()
                currentStackCount -= 1
            } else {
                break
            }
        }
    }

    fun hideSystemUI() {
        // Immersive sticky mode hides the status and navigation bars while laying the content out
        // behind them.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    fun showSystemUI() {
        // Only the stable-layout flag remains, so both bars reappear.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    fun resetTrackScreen() {
        faUtils.pushScreen(null)
    }
}
