/*
 * Drives MainActivity under Robolectric against a server started for each test, checking video
 * detail actions, my page, other users' pages and push routing end to end. Each test launches or
 * builds the activity and reaches a screen through the app's NavigationAggregator or by clicking
 * views. It then polls with AppHost.waitUntil or await until the backend's data and the visible
 * views match the expected result. Shared helpers find fragments, dialogs and texts by walking
 * view trees, and tap spaces clicks apart in real time. setUp must run before any helper, since
 * backend and taro read through the lateinit server on every use.
 */
package jp.calsazo.meijin

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import jp.calsazo.meijin.helper.MeijinMessagingService
import jp.calsazo.meijin.models.VideoDTO
import jp.calsazo.meijin.ui.account.LoginFragment
import jp.calsazo.meijin.ui.friend_page.FriendPageFragment
import jp.calsazo.meijin.ui.gift.FragmentGiftShop
import jp.calsazo.meijin.ui.home.HomeTopFragment
import jp.calsazo.meijin.ui.list_follow.ListFollowFragment
import jp.calsazo.meijin.ui.mypage.MyPageFragment
import jp.calsazo.meijin.ui.notification.NotificationListFragment
import jp.calsazo.meijin.ui.postvideo.PostVideoFragment
import jp.calsazo.meijin.ui.top.TopFragment
import jp.calsazo.meijin.ui.video_detail.VideoDetailFragment
import jp.calsazo.meijin.widget.FeatureDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import standin.Backend
import standin.StandInServer

/** J11-J14 (video detail menu, gift, report/share/delete/edit), J21 my page, J24 other users, J25 push, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class SocialTest {
    /**
     * Replaced in every setUp and stopped in tearDown, so no test sees another test's server or
     * its changes.
     */
    private lateinit var server: StandInServer
    /**
     * A getter rather than a stored value, so it always reads the server of the test now running.
     */
    private val backend get() = server.backend
    /**
     * User 1 of the backend, the signed-in account whose points, favourites, follows and blocks
     * the tests check; the !! fails at once if the backend holds no user 1.
     */
    private val taro get() = backend.users[1L]!!

    @Before
    fun setUp() {
        // Started first because the lines below write into its backend.
        server = AppHost.startServer()
        // the first-run reward popup of the detail was seen before; no bonuses or start-up popup pending
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("IS_FIRST_TIME", false).commit()
        backend.bonuses.forEach { it.read = true }
        backend.popups.clear()
    }

    @After
    fun tearDown() {
        // Stops this test's server so the next setUp can start its own.
        server.stop()
    }

    // ------------------------------------------------------------------ helpers

    private fun launchToTop(signedIn: Boolean = true): MainActivity {
        // Signs in before the launch, so the activity comes up with the seed account; the guest
        // tests pass false and start signed out.
        if (signedIn) AppHost.signIn(Backend.SEED_MAIL, Backend.SEED_PASSWORD)
        return AppHost.launchToTop()
    }

    /** The app's own navigation, as the current screen holds it. */
    private fun nav(activity: MainActivity) = AppHost.current(activity)!!.let {
        // getField finds only public fields, inherited ones included; the !! fails if no fragment
        // is current, and the cast fails if the field holds another type.
        it.javaClass.getField("navigationAggregator").get(it) as jp.calsazo.meijin.helper.NavigationAggregator
    }

    /** waitUntil that tells, on time-out, what the screen showed. */
    private fun await(activity: MainActivity, what: String, condition: () -> Boolean) = try {
        AppHost.waitUntil(what = what, condition = condition)
    } catch (e: AssertionError) {
        // The time-out message gets the screen, the simple class names of all fragments and the
        // back-stack entry names from oldest to newest, so a failed wait shows where navigation
        // ended.
        throw AssertionError("${e.message}; ${AppHost.screen(activity)}; fragments ${activity.supportFragmentManager.fragments.map { it.javaClass.simpleName }}; stack ${(0 until activity.supportFragmentManager.backStackEntryCount).map { activity.supportFragmentManager.getBackStackEntryAt(it).name }}")
    }

    private inline fun <reified T : Fragment> waitFor(activity: MainActivity): T {
        // Waits for the type and a created view together, because a fragment can be current before
        // its view exists and find would then throw in requireView.
        await(activity, T::class.java.simpleName) { AppHost.current(activity) is T && AppHost.current(activity)!!.view != null }
        return AppHost.current(activity) as T
    }

    /** Records every fragment (dialogs too) the activity shows, even those gone again by the next look. */
    private fun recordFragments(activity: MainActivity): List<String> {
        val seen = ArrayList<String>()
        // The true argument registers the callbacks recursively, so child and dialog fragments are
        // recorded too; they stay registered and keep adding to the returned list, which callers
        // read later while it grows.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentStarted(fm: androidx.fragment.app.FragmentManager, f: Fragment) {
                // A fragment that starts twice is added twice; callers only ask whether a name is
                // contained.
                seen.add(f.javaClass.simpleName)
            }
        }, true)
        return seen
    }

    /**
     * requireView throws when the fragment has no view, so callers wait for one first; T is
     * inferred at the call site and a wrong type fails only where the result is used.
     */
    private fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)
    private fun Fragment.text(id: Int) = find<TextView>(id).text.toString()

    /** Opens the video's detail and waits until it shows the video and (signed in) the user's points. */
    private fun openDetail(activity: MainActivity, videoId: String): VideoDetailFragment {
        // Goes through the app's own navigation instead of tapping, so the detail opens over
        // whatever screen is current.
        nav(activity).openVideoDetailFragment(videoId)
        val detail = waitFor<VideoDetailFragment>(activity)
        val title = backend.videos[videoId]!!.title
        // Both conditions must hold in the same poll; the expected title comes from the backend's
        // record for videoId, and contains allows extra text around it.
        AppHost.waitUntil(what = "detail $videoId") { detail.text(R.id.tvVideoTittle).contains(title) && detail.find<View>(R.id.frame_Gift).isEnabled }
        return detail
    }

    private fun openMenu(activity: MainActivity, detail: VideoDetailFragment): View {
        detail.find<View>(R.id.imageView_Other).performClick()
        // Waits until a FeatureDialogFragment has a view; last() then takes the newest, since a
        // menu from an earlier openMenu call can still be attached.
        AppHost.waitUntil(what = "menu") { activity.supportFragmentManager.fragments.any { it is FeatureDialogFragment && it.view != null } }
        return activity.supportFragmentManager.fragments.filterIsInstance<FeatureDialogFragment>().last().requireView()
    }

    private fun allTexts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            // Collects depth-first, in child order; buttons count as well, since Button extends
            // TextView.
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    /** Taps closer than 400 ms of real time apart are dropped by the app (OnSingleClickListener), as a person's would not be. */
    private fun View.tap() {
        // The sleep is real wall time, not Robolectric's scheduler, because the app measures real
        // time; 450 ms leaves 50 ms over the 400 ms window.
        Thread.sleep(450)
        performClick()
    }

    /**
     * ShadowDialog keeps the last dialog shown even after it is dismissed, so dialogShowing also
     * checks isShowing.
     */
    private fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    private fun dialogShowing(text: String): Dialog {
        // The dialog must be showing and contain the text, so an old dismissed dialog or a new one
        // with other text does not end the wait; contains lets the message sit in a longer text.
        AppHost.waitUntil(what = "dialog '$text'") { latestDialog()?.let { it.isShowing && allTexts(it.window!!.decorView).any { t -> t.contains(text) } } == true }
        return latestDialog()!!
    }

    /**
     * Covers both the AppCompat and the framework AlertDialog; any other dialog fails the test
     * with its description.
     */
    private fun Dialog.positive() = when (this) {
        is androidx.appcompat.app.AlertDialog -> getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        is android.app.AlertDialog -> getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        else -> throw AssertionError("not an alert: $this")
    }

    /** A button of the action sheet (a plain dialog of buttons) by its title. */
    private fun Dialog.button(title: String) {
        // Matches the whole text exactly and takes the first hit depth-first; when no TextView
        // matches, the !! throws and fails the test.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == title) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(window!!.decorView)!!.performClick()
    }

    /**
     * Reads the app's own string resources, so assertions follow the resource text instead of
     * copies of it.
     */
    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    // ------------------------------------------------------------------ J11 favourite

    @Test
    fun j11_favouriteAndUnfavouriteFromTheDetailMenu() {
        val activity = launchToTop()
        val detail = openDetail(activity, "1007")
        openMenu(activity, detail).findViewById<View>(R.id.addFav).tap()
        // Polls the backend rather than the view, so this passes only once the request reached the
        // server.
        AppHost.waitUntil(what = "favourite added") { taro.favourites.contains("1007") }
        // Lets the dismissed menu and the request settle before the menu opens a second time.
        AppHost.settle(500)
        val menu = openMenu(activity, detail)
        // The newly opened menu shows addFav selected, so the menu reads the favourite state each
        // time it opens.
        assertTrue(menu.findViewById<View>(R.id.addFav).isSelected)
        menu.findViewById<View>(R.id.addFav).tap()
        AppHost.waitUntil(what = "favourite removed") { !taro.favourites.contains("1007") }
    }

    @Test
    fun j11_theFiftyFirstFavouriteGetsTheLimitMessage() {
        // 48 videos are put at the front of the user's favourites, which already hold 2, giving
        // exactly 50, so adding 1007 would be the 51st.
        taro.favourites.addAll(0, backend.addVideos(2, 48, "Clip").map { it.id })
        assertEquals(50, taro.favourites.size)
        val activity = launchToTop()
        val detail = openDetail(activity, "1007")
        AppHost.settle(1000)
        openMenu(activity, detail).findViewById<View>(R.id.addFav).tap()
        dialogShowing(string(R.string.msg_over_50_videos_fav))
        // The limit dialog alone is not enough: the video must also still be missing from the
        // backend's list.
        assertFalse(taro.favourites.contains("1007"))
    }

    @Test
    fun j11_aGuestIsSentToLoginAndComesBackToTheVideo() {
        val activity = launchToTop(signedIn = false)
        val detail = openDetail(activity, "1007")
        openMenu(activity, detail).findViewById<View>(R.id.addFav).tap()
        // A guest's tap on addFav leads to LoginFragment instead of a favourite request.
        val login = waitFor<LoginFragment>(activity)
        login.find<EditText>(R.id.edtEmail).setText(Backend.SEED_MAIL)
        login.find<EditText>(R.id.edtPassword).setText(Backend.SEED_PASSWORD)
        login.find<View>(R.id.btnLogin).tap()
        await(activity, "back on the detail") { AppHost.current(activity) is VideoDetailFragment }
        // The point text of 10 shows that the detail reloaded for the signed-in user after coming
        // back.
        await(activity, "signed-in detail") { (AppHost.current(activity) as VideoDetailFragment).text(R.id.textView_PointGift) == "10" }
    }

    // ------------------------------------------------------------------ J12 amazing

    @Test
    fun j12_giftingAnAmazingSpendsAPointAndShowsTheReward() {
        val activity = launchToTop()
        val detail = openDetail(activity, "1001")
        // The signed-in user starts with 10 points here.
        AppHost.waitUntil(what = "points") { detail.text(R.id.textView_PointGift) == "10" }
        // Recording starts before the click, so a RewardDialog that opens and closes between polls
        // is still caught.
        val shown = recordFragments(activity)
        detail.find<View>(R.id.frame_Gift).performClick()
        // Both sides change: the user's points drop from 10 to 9, and video 1001's count goes to
        // 9, so it starts at 8, as the next test confirms.
        AppHost.waitUntil(what = "gift posted") { taro.amazing == 9L && backend.videos["1001"]!!.amazing == 9L }
        AppHost.waitUntil(what = "reward dialog") { shown.contains("RewardDialog") }
        // The detail updates both counters without reloading: 9 points left and 9 on the like
        // text.
        assertEquals("9", detail.text(R.id.textView_PointGift))
        assertEquals("9", detail.text(R.id.textView_Like))
    }

    @Test
    fun j12_withNoPointsThePurchasePromptLeadsToTheGiftShop() {
        // With zero points, the gift click must ask for a purchase instead of spending.
        taro.amazing = 0
        val activity = launchToTop()
        val detail = openDetail(activity, "1001")
        detail.find<View>(R.id.frame_Gift).performClick()
        dialogShowing(string(R.string.msg_purchase_amazing)).positive()
        waitFor<FragmentGiftShop>(activity)
        // The count stays at 8, so no gift was posted before the user was sent to the shop.
        assertEquals(8L, backend.videos["1001"]!!.amazing)
    }

    @Test
    fun j12_theOwnerSeesTheUncheckedAmazingRewardAndItIsChecked() {
        // Video 1003 belongs to the signed-in user and has 2 unchecked amazings seeded.
        assertEquals(2L, backend.videos["1003"]!!.uncheckedAmazing)
        val activity = launchToTop()
        val shown = recordFragments(activity)
        nav(activity).openVideoDetailFragment("1003")
        waitFor<VideoDetailFragment>(activity)
        // Opening the owner's detail is enough for the app to post the check; the count drops from
        // 2 to 0 with no tap.
        await(activity, "check posted") { backend.videos["1003"]!!.uncheckedAmazing == 0L }
        await(activity, "reward animation") { shown.contains("RewardDialog") }
    }

    // ------------------------------------------------------------------ J13 report, share, delete

    @Test
    fun j13_reportAVideoAfterConfirming() {
        val activity = launchToTop()
        val detail = openDetail(activity, "1001")
        // infoVid asks for confirmation first; the report is only sent after the positive button.
        openMenu(activity, detail).findViewById<View>(R.id.infoVid).performClick()
        dialogShowing(string(R.string.msg_report_video)).positive()
        // The backend records a report as text naming the kind, the id and the reporter, so user 1
        // reporting video 1001 gives "video 1001 by 1".
        AppHost.waitUntil(what = "report") { backend.reports.contains("video 1001 by 1") }
        // A second dialog follows once the report is stored.
        dialogShowing(string(R.string.msg_report_success))
    }

    @Test
    fun j13_shareSendsTheTitleAndLink() {
        val activity = launchToTop()
        val detail = openDetail(activity, "1001")
        openMenu(activity, detail).findViewById<View>(R.id.shareVid).performClick()
        // Sharing starts an ACTION_SEND activity, which shadowOf(activity) captures instead of
        // launching.
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        // EXTRA_TEXT is compared whole, so any change to the title's placement, the tag line or
        // the link, including its openExternalBrowser=1 parameter, fails this test.
        assertEquals("Cat jumpMEIJIN \n#MEIJIN #名人 #すごい動画 #アメイジングメイジン\nhttps://share.example/videos/1001?openExternalBrowser=1",
            sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun j13_deletingOnesOwnVideoRemovesItFromMyPage() {
        val activity = launchToTop()
        openMyPage(activity)
        val myPage = waitFor<MyPageFragment>(activity)
        // The signed-in user has 2 videos of their own before the delete.
        AppHost.waitUntil(what = "my videos") { myVideoCount(myPage) == 2 }
        // my videos, newest first: Secret draft, My card trick
        AppHost.settle(700)
        // The first child fragment of my page holds the video grid; position 0 is the newest,
        // Secret draft, which the backend stores as 1004.
        val grid = myPage.childFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(R.id.rvMyVideo)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = waitFor<VideoDetailFragment>(activity)
        AppHost.waitUntil(what = "detail") { detail.text(R.id.tvVideoTittle).contains("Secret draft") && detail.find<View>(R.id.frame_Gift).isEnabled }
        openMenu(activity, detail).findViewById<View>(R.id.deleteVid).performClick()
        dialogShowing(string(R.string.msg_delete_video)).positive()
        // Only 1004 leaves the backend; the assertion below then expects the grid to go from 2
        // items to 1.
        AppHost.waitUntil(what = "deleted") { !backend.videos.containsKey("1004") }
        // After the delete the app leaves the detail and returns to the screen it was opened from.
        AppHost.waitUntil(what = "back on my page") { AppHost.current(activity) is MyPageFragment }
        AppHost.waitUntil(what = "my videos without it") { myVideoCount(myPage) == 1 }
    }

    @Test
    fun j13_deletingAVideoOpenedFromTheHomeTabReloadsItsPickUpsWithoutIt() {
        val activity = launchToTop()
        // Re-reads the current TopFragment on every call, because a new Top may replace the old
        // one after the delete.
        fun home() = (AppHost.current(activity) as TopFragment).childFragmentManager.fragments[0] as HomeTopFragment
        // arrListRecommend is read by reflection, and only the video ids are compared.
        fun pickUps() = ReflectionHelpers.getField<List<VideoDTO>>(home(), "arrListRecommend").map { it.id }
        await(activity, "pick-ups") { "1003" in pickUps() && home().view != null }
        AppHost.settle(1000)
        val before = pickUps()
        val list = home().requireView().findViewById<RecyclerView>(R.id.rcvRecommend)
        // A RecyclerView only has view holders for rows that are laid out, so the row is scrolled
        // into place first; otherwise findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(before.indexOf("1003"))
        AppHost.settle(300)
        list.findViewHolderForAdapterPosition(before.indexOf("1003"))!!.itemView.performClick()
        val detail = waitFor<VideoDetailFragment>(activity)
        await(activity, "detail") { detail.text(R.id.tvVideoTittle).contains("My card trick") && detail.find<View>(R.id.frame_Gift).isEnabled }
        openMenu(activity, detail).findViewById<View>(R.id.deleteVid).performClick()
        dialogShowing(string(R.string.msg_delete_video)).positive()
        await(activity, "Top again") { AppHost.current(activity) is TopFragment && home().view != null }
        // Waits for any change first, so the exact comparison below does not race the reload.
        await(activity, "pick-ups reloaded") { pickUps() != before }
        // List minus removes the first "1003" and keeps the other ids in their order, so the
        // reload must preserve the ordering.
        assertEquals(before - "1003", pickUps())
        // The adapter count must drop by one too, so the shown list follows the field and not just
        // the data behind it.
        assertEquals(before.size - 1, home().requireView().findViewById<RecyclerView>(R.id.rcvRecommend).adapter!!.itemCount)
    }

    @Test
    fun j13_turningThePhoneWithTheMenuOpenKeepsTheDetailAndTheMenu() {
        AppHost.signIn(Backend.SEED_MAIL, Backend.SEED_PASSWORD)
        // Built directly instead of through launchToTop, because configurationChange needs the
        // controller.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        await(activity, "Top") { AppHost.current(activity) is TopFragment }
        val detail = openDetail(activity, "1001")
        val menu = openMenu(activity, detail)
        // Robolectric recreates the activity on a configuration change unless the activity handles
        // that change itself, so the identity checks below show that the activity, the detail and
        // the menu all survive.
        controller.configurationChange(Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        AppHost.settle()
        assertTrue(controller.get() === activity && AppHost.current(activity) === detail)
        assertTrue(menu.isShown)
    }

    /** Top's My-page button, tapped a while after the start (it drops taps in the device's first second of uptime). */
    private fun openMyPage(activity: MainActivity) {
        // settle(1000) moves past that first second before the click.
        AppHost.settle(1000)
        (AppHost.current(activity) as TopFragment).find<View>(R.id.btnOpenMyPage).performClick()
    }

    /**
     * Counts the adapter's items, which include loaded rows that are not on screen.
     */
    private fun myVideoCount(myPage: MyPageFragment) =
        myPage.childFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(R.id.rvMyVideo).adapter!!.itemCount

    // ------------------------------------------------------------------ J14 edit

    @Test
    fun j14_editingOnesOwnVideoSavesItAndTheDetailShowsIt() {
        val activity = launchToTop()
        val detail = openDetail(activity, "1004")
        openMenu(activity, detail).findViewById<View>(R.id.editVid).performClick()
        val edit = waitFor<PostVideoFragment>(activity)
        // Waits for the stored title, so the edits below go into a form that has finished loading.
        AppHost.waitUntil(what = "video loaded") { edit.find<EditText>(R.id.etTitlePostVideo).text.toString() == "Secret draft" }
        edit.find<EditText>(R.id.etTitlePostVideo).setText("Open draft")
        edit.find<EditText>(R.id.etContentPostVideo).setText("Now public #magic")
        edit.find<View>(top.amchannel.R.id.rbPostPublic).performClick()
        // a new thumbnail from the gallery
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        edit.find<View>(R.id.btnChangeThumnail).performClick()
        // The pick intent is captured, not launched; receiveResult later hands it back with a file
        // URI, as a gallery would.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val png = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "picked.png")
        // Copies a PNG from a path relative to the test's working directory into the app's cache,
        // so the returned URI points inside the app.
        png.writeBytes(java.io.File("stubs/standin/media/sample.png").readBytes())
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(png)))
        // pathThumnail is read by reflection; it holds the old thumbnail URL until the picked
        // image is taken in, so a value not starting with http shows the new local path.
        val picked = PostVideoFragment::class.java.getDeclaredField("pathThumnail").apply { isAccessible = true }
        await(activity, "picture taken in") { !(picked.get(edit) as String).startsWith("http") }
        edit.find<View>(R.id.tvActionRight).tap()
        AppHost.waitUntil(what = "saved") { backend.videos["1004"]!!.title == "Open draft" }
        val v = backend.videos["1004"]!!
        assertEquals("Now public #magic", v.description)
        assertTrue(v.isPublic)
        // The thumbnail URL must point at the server's /media/upload path, so the picture was
        // uploaded; the URL itself is the failure message.
        assertTrue(v.thumbnailUrl, v.thumbnailUrl.contains("/media/upload"))
        // After saving, the app returns to a detail that shows the new title.
        AppHost.waitUntil(what = "detail shows the edit") {
            (AppHost.current(activity) as? VideoDetailFragment)?.let { it.view != null && it.text(R.id.tvVideoTittle).contains("Open draft") } == true
        }
    }

    // ------------------------------------------------------------------ J21 my page

    @Test
    fun j21_myPageShowsProfileCountsVideosAndFavouritesWithPaging() {
        // 35 more videos for user 1 join the user's 2, making 37; the first page holds 30, and
        // scrolling must load the other 7.
        backend.addVideos(1, 35, "Trick")
        val activity = launchToTop()
        openMyPage(activity)
        val myPage = waitFor<MyPageFragment>(activity)
        AppHost.waitUntil(what = "profile") { myPage.text(R.id.tv_display_name) == "Taro" }
        assertEquals("Hello, I am Taro.", myPage.text(R.id.tv_intro))
        // contains lets the number sit inside a label.
        assertTrue(myPage.text(R.id.tv_number_follower).contains("2"))
        assertTrue(myPage.text(R.id.tv_number_following).contains("2"))
        await(activity, "first page") { myVideoCount(myPage) == 30 }
        val videos = myPage.childFragmentManager.fragments[0].requireView()
        AppHost.settle(700)
        // Scrolls the nested scroll view far past its end to trigger loading of the next page.
        videos.findViewById<View>(R.id.nested_scroll).scrollTo(0, 100000)
        await(activity, "second page") { myVideoCount(myPage) == 37 }

        // Page 1 of the pager is the favourites tab, held by the second child fragment.
        myPage.find<androidx.viewpager.widget.ViewPager>(R.id.topViewPager).currentItem = 1
        val favourites = myPage.childFragmentManager.fragments[1].requireView()
        // Safe calls throughout, because the favourites list and its adapter may not exist yet
        // during the first polls.
        AppHost.waitUntil(what = "favourites") { favourites.findViewById<RecyclerView>(R.id.rvMyFavorite)?.adapter?.itemCount == 2 }
    }

    @Test
    fun j21_myPageButtonsLeadToTheirScreens() {
        val activity = launchToTop()
        openMyPage(activity)
        var myPage = waitFor<MyPageFragment>(activity)
        AppHost.waitUntil(what = "profile") { myPage.text(R.id.tv_display_name) == "Taro" }
        // Each entry pairs a way to find a button on a MyPageFragment with the simple class name
        // of the screen it must open; lambdas are used because my page is looked up again after
        // each back press.
        val targets = listOf<Pair<(MyPageFragment) -> View, String>>(
            { p: MyPageFragment -> p.find<View>(R.id.btn_edit) } to "AccountFragment",
            { p: MyPageFragment -> p.find<View>(R.id.btn_hamburger) } to "MenuFragment",
            { p: MyPageFragment -> p.find<View>(R.id.tv_number_follower) } to "ListFollowFragment",
            { p: MyPageFragment -> p.find<jp.calsazo.meijin.widget.ApayView>(R.id.amazing_view).btnRight } to "FragmentGiftShop",
            { p: MyPageFragment -> p.find<jp.calsazo.meijin.widget.ApayView>(R.id.amazing_view).btnLeft } to "ListPurchaseHistoryFragment",
            { p: MyPageFragment -> p.find<jp.calsazo.meijin.widget.ApayView>(R.id.apay_view).btnLeft } to "ListExchangeHistoryFragment",
            { p: MyPageFragment -> p.find<jp.calsazo.meijin.widget.ApayView>(R.id.apay_view).btnRight } to "ListApayProductFragment")
        for ((button, screen) in targets) {
            button(myPage).performClick()
            AppHost.waitUntil(what = screen) { AppHost.current(activity)?.javaClass?.simpleName == screen }
            // Back must return to my page; the page is fetched again instead of reusing the old
            // reference, and settle gives the screen time before the next click.
            activity.onBackPressed()
            myPage = waitFor(activity)
            AppHost.settle(700)
        }
    }

    // ------------------------------------------------------------------ J24 other users

    private fun openFriend(activity: MainActivity, userId: Long): FriendPageFragment {
        // Opens the page by user id with the backend's nickname for that id; !! fails if the id is
        // unknown.
        nav(activity).startFriendPageFragment(userId, backend.users[userId]!!.nickname)
        return waitFor(activity)
    }

    @Test
    fun j24_anotherUsersPageFollowUnfollowAndVideos() {
        val activity = launchToTop()
        openDetail(activity, "1007").find<View>(R.id.imageView_Author).performClick() // the author of the video
        val page = waitFor<FriendPageFragment>(activity)
        AppHost.waitUntil(what = "profile") { page.text(R.id.tv_display_name) == "Jiro" }
        // The author, user 4, starts with no followers.
        assertTrue(page.text(R.id.tv_number_follower).startsWith("0"))
        AppHost.waitUntil(what = "videos") { page.find<RecyclerView>(R.id.rvMyVideo).adapter!!.itemCount == 1 }
        assertEquals(string(R.string.label_action_follow), page.text(R.id.btn_follow))

        page.find<View>(R.id.btn_follow).performClick()
        // The follow updates the backend and the button label together, without a refresh.
        AppHost.waitUntil(what = "followed") { taro.follows.contains(4L) }
        assertEquals(string(R.string.label_action_following), page.text(R.id.btn_follow))
        page.onRefresh() // the user pulls the page down
        // The follower count only changes after the refresh, from 0 to 1.
        AppHost.waitUntil(what = "count after follow") { page.text(R.id.tv_number_follower).startsWith("1") }
        // Lets the follow settle before the same button is clicked again.
        AppHost.settle(700)
        page.find<View>(R.id.btn_follow).performClick()
        AppHost.waitUntil(what = "unfollowed") { !taro.follows.contains(4L) }
        assertEquals(string(R.string.label_action_follow), page.text(R.id.btn_follow))
        page.onRefresh()
        AppHost.waitUntil(what = "count after unfollow") { page.text(R.id.tv_number_follower).startsWith("0") }
    }

    @Test
    fun j24_reportBlockAndUnblockThroughTheActionSheet() {
        val activity = launchToTop()
        val page = openFriend(activity, 2)
        AppHost.waitUntil(what = "profile") { page.text(R.id.tv_display_name) == "Hanako" }

        page.find<View>(R.id.btn_report).performClick()
        // The report button opens an action sheet; its report entry is picked by title, and a
        // confirmation dialog follows.
        dialogShowing(string(R.string.option_report)).button(string(R.string.option_report))
        dialogShowing(string(R.string.msg_confirm_report_user)).positive()
        // User 1 reporting user 2 is recorded as "user 2 by 1".
        AppHost.waitUntil(what = "report") { backend.reports.contains("user 2 by 1") }
        AppHost.settle(700)

        page.find<View>(R.id.btn_report).performClick()
        dialogShowing(string(R.string.option_block)).button(string(R.string.option_block))
        // The block confirmation is taken as the latest dialog, with no text check.
        latestDialog()!!.positive()
        AppHost.waitUntil(what = "blocked") { taro.blocks.contains(2L) }
        // Once blocked, the page shows btn_block.
        assertEquals(View.VISIBLE, page.find<View>(R.id.btn_block).visibility)
        AppHost.settle(700)

        page.find<View>(R.id.btn_block).performClick()
        dialogShowing(string(R.string.msg_confirm_unblock_user)).positive()
        AppHost.waitUntil(what = "unblocked") { !taro.blocks.contains(2L) }
        // After unblocking, the follow button is visible again.
        assertEquals(View.VISIBLE, page.find<View>(R.id.btn_follow).visibility)
    }

    @Test
    fun j24_aUserWhoBlockedMeShowsTheBlockedPage() {
        // User 2 blocking user 1 before the launch means the page must show the blocked layout
        // rather than the profile.
        backend.users[2L]!!.blocks.add(1L)
        val activity = launchToTop()
        val page = openFriend(activity, 2)
        AppHost.waitUntil(what = "blocked view") { page.find<View>(R.id.block_contain).visibility == View.VISIBLE }
        assertEquals("Hanako", page.text(R.id.tv_display_name_block))
    }

    @Test
    fun j24_followListsShowUsersWithFollowButtons() {
        val activity = launchToTop()
        val page = openFriend(activity, 2)
        AppHost.waitUntil(what = "profile") { page.text(R.id.tv_display_name) == "Hanako" }
        page.find<View>(R.id.tv_number_follower).performClick()
        val list = waitFor<ListFollowFragment>(activity)
        val rows = list.find<RecyclerView>(R.id.rvFollowList)
        // Hanako's followers: Taro (me, no button) and Tweety
        AppHost.waitUntil(what = "followers") { rows.adapter?.itemCount == 2 && rows.childCount == 2 }
        // single fails if no row, or more than one row, holds that name.
        val tweety = (0 until rows.childCount).map { rows.getChildAt(it) }.single { allTexts(it).contains("Tweety") } as ViewGroup
        // The follow button is taken as the row's second child, so this depends on the row's
        // layout order.
        val button = tweety.getChildAt(1) as TextView
        assertEquals(string(R.string.label_action_follow), button.text.toString())
        button.performClick()
        // User 5 is added to the signed-in user's follows.
        AppHost.waitUntil(what = "followed Tweety") { taro.follows.contains(5L) }
        assertEquals(string(R.string.label_action_following), button.text.toString())
    }

    // ------------------------------------------------------------------ J25 push

    private fun push(vararg data: Pair<String, String>): Intent {
        // For example, at 12.300 s past a whole second it sleeps 700 ms, so two pushes in one test
        // never fall in the same second.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000) // the app numbers its notifications by the second
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancelAll() // the shadow lists what is posted in no set order
        // Creates the messaging service and calls onMessageReceived directly, with a message built
        // as FCM would deliver it.
        val service = Robolectric.setupService(MeijinMessagingService::class.java)
        // The message id varies only with the number of data pairs.
        val builder = RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m-${data.size}")
        data.forEach { builder.addData(it.first, it.second) }
        service.onMessageReceived(builder.build())
        // single needs exactly one notification, which the cancelAll above makes possible.
        val notification = shadowOf(manager).allNotifications.single()
        // The saved Intent inside the notification's PendingIntent, which is what tapping the
        // notification would deliver.
        return shadowOf(notification.contentIntent).savedIntent
    }

    @Test
    fun j25_aPushWithAVideoOpensItsDetail() {
        val intent = push("video_id" to "1001")
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(1, shadowOf(manager).allNotifications.size)
        // The notification's intent targets MainActivity.
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        AppHost.signIn(Backend.SEED_MAIL, Backend.SEED_PASSWORD)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        AppHost.waitUntil(what = "Top") { AppHost.current(activity) is TopFragment }
        // Delivers the push intent to the running activity, as a tap on the notification would
        // while the app is open.
        controller.newIntent(intent)
        val detail = waitFor<VideoDetailFragment>(activity)
        AppHost.waitUntil(what = "video") { detail.text(R.id.tvVideoTittle).contains("Cat jump") }
        controller.newIntent(trayIntent("video_id" to "1002")) // over the video being watched
        // The second video must open in a new detail instance, not in the one already shown.
        AppHost.waitUntil(what = "next video") { (AppHost.current(activity) as? VideoDetailFragment)?.takeIf { it !== detail && it.view != null }?.text(R.id.tvVideoTittle)?.contains("Dance practice") == true }
        activity.onBackPressed() // back to the screen the first video was opened from, no detail left
        await(activity, "Top, no detail") { AppHost.current(activity) is TopFragment && activity.supportFragmentManager.fragments.none { it is VideoDetailFragment } }
    }

    /** What the system tray hands the launcher for a message that came while the app was in the background: its data as extras. */
    private fun trayIntent(vararg data: Pair<String, String>) = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        .putExtra("google.message_id", "m1").apply { data.forEach { putExtra(it.first, it.second) } }

    @Test
    fun j25_pushRouting() {
        // launched from a push with a video: the video over Top
        var activity = AppHost.launch(trayIntent("video_id" to "1002"))
        // A cold launch with a video in its extras opens the detail directly.
        waitFor<VideoDetailFragment>(activity)
        activity.onBackPressed()
        await(activity, "Top under it") { AppHost.current(activity) is TopFragment }
        // Finished before the next launch so each case starts with its own activity.
        activity.finish()

        // a link opens the browser
        activity = AppHost.launch(push("url" to "https://news.example/1"))
        // Launching with a push that carries a url makes the activity start a browser intent with
        // that exact URL.
        assertEquals("https://news.example/1", shadowOf(activity).nextStartedActivity.dataString)

        // from the server or admin: Top for a guest, the notifications list when signed in
        for (signedIn in listOf(false, true)) {
            if (signedIn) AppHost.signIn(Backend.SEED_MAIL, Backend.SEED_PASSWORD)
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            activity = controller.get()
            AppHost.waitUntil(what = "Top") { AppHost.current(activity) is TopFragment }
            // A detail is opened first, so the routing below must leave it.
            nav(activity).openVideoDetailFragment("1001")
            waitFor<VideoDetailFragment>(activity)
            // The push is delivered with newIntent to the running activity, over the open detail.
            controller.newIntent(push("is_from_api_or_admin" to "true"))
            if (signedIn) waitFor<NotificationListFragment>(activity)
            else await(activity, "guest to Top") { AppHost.current(activity) is TopFragment }
            activity.finish()
        }
    }
}
