/*
 * Robolectric tests that browse the app against a fresh StandInServer: each test may change the
 * server's backend data, launches MainActivity, taps through screens and checks both what is shown
 * and the requests the server logged. Every step that makes the app do work is followed by
 * AppHost.waitUntil or AppHost.settle, which run the main looper until background answers are
 * applied. The private helpers locate screens (opened, page, tab), rows (rv, row, all) and logged
 * query strings (requests, viewPosts), and scrollToEnd drives paging. Backend changes and signIn
 * must come before launch so the first loads already see them.
 */
package jp.calsazo.meijin

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import jp.calsazo.meijin.adapter.SearchVideoAdapter
import jp.calsazo.meijin.ui.home.HomeNewVideoFragment
import jp.calsazo.meijin.ui.home.HomeRankingFragment
import jp.calsazo.meijin.ui.account.LoginFragment
import jp.calsazo.meijin.ui.friend_page.FriendPageFragment
import jp.calsazo.meijin.ui.hashtag.HashTagVideoFragment
import jp.calsazo.meijin.ui.notification.NotificationListFragment
import jp.calsazo.meijin.ui.mypage.MyPageFragment
import jp.calsazo.meijin.ui.search.SearchFragment
import jp.calsazo.meijin.ui.search.TabSearchUserFragment
import jp.calsazo.meijin.ui.search.TabSearchVideoFragment
import jp.calsazo.meijin.ui.home.HomeTopFragment
import jp.calsazo.meijin.ui.recommend.RecommendVideoFragment
import jp.calsazo.meijin.ui.tig.TigVideoFragment
import jp.calsazo.meijin.ui.top.TopFragment
import jp.calsazo.meijin.ui.video_detail.OfficialVideoDetailFragment
import jp.calsazo.meijin.ui.video_detail.VideoDetailFragment
import jp.calsazo.meijin.utils.DialogUtil
import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import com.googlecode.mp4parser.authoring.tracks.AppendTrack
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.channels.Channels
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.Backend
import standin.StandInServer

/** J3-J10 and J29: browsing the home tabs, lists, search, a video's detail and the notifications. */
@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    /**
     * Replaced before every test and stopped after it; the tests read both its backend data and
     * its request log.
     */
    private lateinit var server: StandInServer

    /**
     * startServer also clears the EventBus default instance and DialogUtil.dialog and sets the
     * meijin.server property, so it must run before any activity is launched.
     */
    @Before
    fun setUp() {
        server = AppHost.startServer()
    }

    /**
     * Stops the server so the next test's startServer begins from a new server and new data.
     */
    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Casts the current fragment to TopFragment, so it throws if another screen is on top; the
     * index is taken to follow the tab order the tests use (0 home top, 1 ranking, 2 new videos).
     */
    private fun page(activity: MainActivity, index: Int) =
        (AppHost.current(activity) as TopFragment).childFragmentManager.fragments[index]

    /**
     * Tests call this again after every back() and use the new result's view rather than a view
     * taken before leaving the screen.
     */
    private fun home(activity: MainActivity): HomeTopFragment {
        opened<TopFragment>(activity)
        val home = page(activity, 0) as HomeTopFragment
        // The first item in the hashtag list is the signal that the home top's data has arrived;
        // the extra 500 ms of looper time lets the other lists fill too.
        AppHost.waitUntil(what = "home top") { rv(home.requireView(), R.id.rcvVideo).adapter!!.itemCount > 0 }
        AppHost.settle(500)
        return home
    }

    /**
     * Reified so T can be used in the is-check and for the timeout message; waiting for a non-null
     * view as well lets callers use requireView right away.
     */
    private inline fun <reified T : Fragment> opened(activity: MainActivity): T {
        AppHost.waitUntil(what = T::class.java.simpleName) { AppHost.current(activity) is T && AppHost.current(activity)!!.view != null }
        AppHost.settle(500)
        return AppHost.current(activity) as T
    }

    /**
     * Waits for no particular screen; callers follow it with opened or home to know what is
     * showing.
     */
    private fun back(activity: MainActivity) {
        activity.onBackPressed()
        AppHost.settle(500)
    }

    /**
     * Returns null if no view has this id, and callers dereference the result directly.
     */
    private fun rv(root: View, id: Int) = root.findViewById<RecyclerView>(id)

    /**
     * Scrolling first makes the RecyclerView bind a holder for the position, and the settle lets
     * layout run; the !! throws if the position is past the loaded items.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        AppHost.settle(300)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Selecting the tab in TopFragment's TabLayout shows that page; the fragment returned comes
     * from the same index in the child fragment list.
     */
    private fun tab(activity: MainActivity, index: Int): Fragment {
        (AppHost.current(activity) as TopFragment).requireView().findViewById<TabLayout>(R.id.topTabHome).getTabAt(index)!!.select()
        AppHost.settle(500)
        return page(activity, index)
    }

    /** Scrolls as a finger would, to the end of what is loaded, until the list stops growing. */
    private fun scrollToEnd(list: RecyclerView) {
        // A pass that adds no rows ends the loop, so there is always one final pass after the last
        // page; for 46 ranking videos the counts go 30, 46, 46.
        var count: Int
        do {
            count = list.adapter!!.itemCount
            // A scroll far past the end lands on the last loaded row, which is what makes the list
            // ask for its next page.
            list.scrollBy(0, 100000)
            AppHost.settle(1000)
        } while (list.adapter!!.itemCount > count)
    }

    /**
     * Keeps log entries that contain part and returns the text after the first question mark, or
     * an empty string when there is none, e.g. a rankings request gives "limit=30&offset=0".
     */
    private fun requests(part: String) = server.requests.filter { part in it }.map { it.substringAfter("?", "") }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Collects every view with this id, not just the first as findViewById would; a matching
     * view's children are not searched.
     */
    private fun all(root: View, id: Int): List<View> =
        if (root.id == id) listOf(root) else (root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it), id) } } ?: emptyList()

    /**
     * Checks the home top's three sections against the backend data, then opens each kind of entry
     * and comes back through home() each time.
     */
    @Test
    fun j3_homeTopShowsOfficialPickUpAndHashtagRowsAndOpensThem() {
        val backend = server.backend
        val activity = AppHost.launchToTop()
        var home = home(activity)
        val view = home.requireView()
        // The expected count is computed from the backend's data, so extra pick-ups added to the
        // backend change it accordingly.
        val pickups = backend.videos.values.count { it.pickup && it.isPublic }
        assertEquals(pickups, rv(view, R.id.rcvRecommend).adapter!!.itemCount)
        assertTrue(all(view, R.id.imageView_Tig_Top).size >= 2)
        // row scrolls the list to each of the first five positions before its hashtag is read.
        val tags = (0 until 5).map { text(row(rv(view, R.id.rcvVideo), it), R.id.textView_Video_HashTag) }
        assertEquals(listOf("#cat", "#funny", "#dance", "#magic", "#official"), tags)
        // AppHost.texts only collects text from views that are shown, so these three strings must
        // be visible on the home top.
        assertTrue(AppHost.texts(view).containsAll(listOf("Sunset walk", "Jiro", "60回再生")))

        view.findViewById<View>(R.id.relative_Recommend_ShowMore).performClick()
        opened<RecommendVideoFragment>(activity)
        back(activity)
        home = home(activity)
        home.requireView().findViewById<View>(R.id.relative_Official_ShowMore).performClick()
        opened<TigVideoFragment>(activity)
        back(activity)
        home = home(activity)
        // Row 1 is the second hashtag row, which the list above shows is #funny, so its show-more
        // must open that tag.
        row(rv(home.requireView(), R.id.rcvVideo), 1).findViewById<View>(R.id.relative_ShowMore).performClick()
        assertEquals("#funny", text(opened<HashTagVideoFragment>(activity).requireView(), R.id.tvToolbarName))
        back(activity)
        home = home(activity)
        row(rv(home.requireView(), R.id.rcvRecommend), 0).performClick()
        assertTrue(text(opened<VideoDetailFragment>(activity).requireView(), R.id.textView_Tittle).contains("Sunset walk"))
        back(activity)
        home = home(activity)
        // all is needed because several official tiles share this id; the first one is tapped.
        all(home.requireView(), R.id.imageView_Tig_Top).first().performClick()
        opened<OfficialVideoDetailFragment>(activity)
    }

    /**
     * Offset paging: the second request starts at the number of rows already loaded.
     */
    @Test
    fun j4_rankingTabPagesByOffsetAsItScrollsAndOpensAVideo() {
        server.backend.addVideos(2L, 40, "Extra") // 46 public videos: a page of 30, then 16
        val activity = AppHost.launchToTop()
        val ranking = tab(activity, 1) as HomeRankingFragment
        val list = rv(ranking.requireView(), R.id.rcvVideoRanking)
        // Waiting for exactly 30, the page size, checks that only one page is loaded before
        // scrolling.
        AppHost.waitUntil(what = "ranking") { list.adapter!!.itemCount == 30 }
        assertTrue(AppHost.texts(row(list, 0)).contains("Official: kitchen")) // most amazing first
        scrollToEnd(list)
        // 30 rows from the first page plus 16 from the second; the two requests below show that
        // the final pass of scrollToEnd asked for nothing more.
        assertEquals(46, list.adapter!!.itemCount)
        assertEquals(listOf("limit=30&offset=0", "limit=30&offset=30"), requests("/rankings"))
        // Row 1, the second-ranked video, is expected to be the card trick video.
        row(list, 1).findViewById<View>(R.id.imageView_Top_Background).performClick()
        assertTrue(text(opened<VideoDetailFragment>(activity).requireView(), R.id.textView_Tittle).contains("My card trick"))
    }

    /**
     * Paging by the last video id: the cursor of each request is the id of the last video on the
     * previous page.
     */
    @Test
    fun j5_newVideosTabPagesByLastIdWithQuietAdRows() {
        val extra = server.backend.addVideos(2L, 40, "Extra")
        val activity = AppHost.launchToTop()
        val newVideos = tab(activity, 2) as HomeNewVideoFragment
        val list = rv(newVideos.requireView(), R.id.rcvMyVideo)
        AppHost.waitUntil(what = "new videos") { list.adapter!!.itemCount >= 30 }
        // 30 videos with an ad after videos 8, 16 and 24 give 33 rows, the first ad at index 8.
        assertEquals(33, list.adapter!!.itemCount) // an ad row after every 8 videos
        // The ad rows sit in arrHomeView alongside the videos and are marked by their tig_id.
        assertEquals("ads", newVideos.arrHomeView[8].tig_id)
        assertTrue(AppHost.texts(row(list, 0)).contains("Extra 40")) // newest first
        scrollToEnd(list)
        // 46 videos hold five full groups of 8, so five ad rows join them: 51 rows.
        assertEquals(46 + 5, list.adapter!!.itemCount)
        // Newest first, the first page holds extra[39] down to extra[10], so extra[10] is the last
        // video and its id is the cursor; the first request uses 0.
        assertEquals(listOf("limit=30&from_video_id=0", "limit=30&from_video_id=" + extra[10].id), requests("/new-videos"))
        row(list, 0).findViewById<View>(R.id.imageView_Official_Background).performClick()
        assertTrue(text(opened<VideoDetailFragment>(activity).requireView(), R.id.textView_Tittle).contains("Extra 40"))
    }

    @Test
    fun j6_recommendedListPagesByOffsetWithHeaderButtons() {
        server.backend.addVideos(2L, 40, "Extra").forEach { it.pickup = true } // 45 pick-ups: 30, then 15
        val activity = AppHost.launchToTop()
        home(activity).requireView().findViewById<View>(R.id.relative_Recommend_ShowMore).performClick()
        var recommend = opened<RecommendVideoFragment>(activity)
        var list = rv(recommend.requireView(), R.id.rcvRecommend)
        AppHost.waitUntil(what = "pick-ups") { list.adapter!!.itemCount >= 30 }
        // 30 pick-ups and three ad rows, the same spacing as the new-videos list.
        assertEquals(33, list.adapter!!.itemCount)
        scrollToEnd(list)
        // 45 pick-ups hold five full groups of 8, so five ad rows are added.
        assertEquals(45 + 5, list.adapter!!.itemCount)
        assertEquals(listOf("limit=30&offset=0", "limit=30&offset=30"), requests("/pickup-videos"))

        // The second header button opens search; after back, the screen is fetched again with
        // opened before its views are used.
        recommend.requireView().findViewById<View>(R.id.btnActionRightSecond).performClick()
        opened<SearchFragment>(activity)
        back(activity)
        recommend = opened(activity)
        recommend.requireView().findViewById<View>(R.id.btnActionRight).performClick() // the bell, as a guest
        opened<LoginFragment>(activity)
        back(activity)
        // The list is looked up again from the fragment shown after back rather than reusing the
        // earlier reference.
        recommend = opened(activity)
        list = rv(recommend.requireView(), R.id.rcvRecommend)
        row(list, 0).performClick()
        // The first row is the newest pick-up, Extra 40, the last of the videos added above.
        assertTrue(text(opened<VideoDetailFragment>(activity).requireView(), R.id.textView_Tittle).contains("Extra 40"))
    }

    @Test
    fun j7_officialListPagesByLastIdAndOpensTheOfficialScreen() {
        // Gives each added video its own tigId before launch so the first load sees them.
        val extra = server.backend.addVideos(3L, 40, "Official extra")
        extra.forEachIndexed { i, v -> v.tigId = "tigx$i" }
        // signIn logs in at the server and saves the answer in the app's preferences before
        // launch, so the app starts signed in.
        AppHost.signIn(Backend.SEED_MAIL, Backend.SEED_PASSWORD)
        val activity = AppHost.launchToTop()
        home(activity).requireView().findViewById<View>(R.id.relative_Official_ShowMore).performClick()
        val official = opened<TigVideoFragment>(activity)
        val list = rv(official.requireView(), R.id.rcvOfficialVideo)
        AppHost.waitUntil(what = "official videos") { list.adapter!!.itemCount >= 30 }
        // The unread badge on this screen only shows once the signed-in user's notices have been
        // loaded.
        AppHost.waitUntil(what = "unread badge") { official.requireView().findViewById<View>(R.id.notificationUnread).visibility == View.VISIBLE }
        scrollToEnd(list)
        // 42 rows in all after paging; the second request's cursor is extra[10]'s id, derived as
        // in the new-videos test.
        assertEquals(42, list.adapter!!.itemCount)
        assertEquals(listOf("limit=30&from_video_id=0", "limit=30&from_video_id=" + extra[10].id), requests("/tig-videos"))
        // Signed in, the right header button opens the notification list, where for a guest it
        // opens the login screen.
        official.requireView().findViewById<View>(R.id.btnActionRight).performClick()
        opened<NotificationListFragment>(activity)
        back(activity)
        row(rv(opened<TigVideoFragment>(activity).requireView(), R.id.rcvOfficialVideo), 0).performClick()
        opened<OfficialVideoDetailFragment>(activity)
    }

    @Test
    fun j8_hashtagListPagesByLastVideoIdAndOpensVideosAndUsers() {
        val extra = server.backend.addVideos(2L, 40, "Extra")
        extra.forEach { it.description = "More #cat" } // 42 #cat videos: 30, then 12
        val activity = AppHost.launchToTop()
        row(rv(home(activity).requireView(), R.id.rcvVideo), 0).findViewById<View>(R.id.relative_ShowMore).performClick()
        var hashtag = opened<HashTagVideoFragment>(activity)
        assertEquals("#cat", text(hashtag.requireView(), R.id.tvToolbarName))
        var list = rv(hashtag.requireView(), R.id.rcvHashTag)
        AppHost.waitUntil(what = "#cat videos") { list.adapter!!.itemCount >= 30 }
        scrollToEnd(list)
        assertEquals(42 + 5, list.adapter!!.itemCount)
        // Each query is compared as a set of parameters so their order does not matter; "/videos?"
        // does not match the tig, new or pick-up lists, whose paths have a hyphen before "videos",
        // nor a single video's path, which has no question mark.
        assertEquals(listOf(setOf("limit=30", "hash_tag_name=cat"), setOf("limit=30", "from_video_id=${extra[10].id}", "hash_tag_name=cat")),
            requests("/videos?").map { it.split("&").toSet() })
        // Tapping the author name opens that user's page rather than the video.
        row(list, 0).findViewById<View>(R.id.textView_HashTag_Author).performClick()
        opened<FriendPageFragment>(activity)
        back(activity)
        hashtag = opened(activity)
        list = rv(hashtag.requireView(), R.id.rcvHashTag)
        row(list, 0).performClick()
        assertTrue(text(opened<VideoDetailFragment>(activity).requireView(), R.id.textView_Tittle).contains("Extra 40"))
    }

    /**
     * onEditorAction with IME_ACTION_SEARCH runs the field's editor-action listener as the
     * keyboard's search key would.
     */
    private fun search(fragment: SearchFragment, keyword: String) {
        val field = fragment.requireView().findViewById<EditText>(R.id.edtInputSearch)
        field.setText(keyword)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppHost.settle(1000)
    }

    @Test
    fun j9_searchListsVideosAndUsersAndOpensThem() {
        AppHost.signIn(Backend.SEED_MAIL, Backend.SEED_PASSWORD)
        server.backend.addVideos(2L, 12, "Extra")
        val activity = AppHost.launchToTop()
        (AppHost.current(activity) as TopFragment).requireView().findViewById<View>(R.id.edtInputSearch).performClick()
        var searchScreen = opened<SearchFragment>(activity)
        search(searchScreen, "cat")
        var videos = searchScreen.childFragmentManager.fragments[0] as TabSearchVideoFragment
        AppHost.waitUntil(what = "video results") { videos.arrVideo.isNotEmpty() }
        // Only two videos match "cat", in this order.
        assertEquals(listOf("Sunset walk", "Cat jump"), videos.arrVideo.map { it.title })
        row(rv(videos.requireView(), R.id.rcvListVideo), 0).performClick()
        assertTrue(text(opened<VideoDetailFragment>(activity).requireView(), R.id.textView_Tittle).contains("Sunset walk"))
        back(activity)

        searchScreen = opened(activity)
        videos = searchScreen.childFragmentManager.fragments[0] as TabSearchVideoFragment
        search(searchScreen, "") // back from a result, an empty keyword clears it
        assertTrue(videos.arrVideo.isEmpty())
        search(searchScreen, "nothing") // after an answer shorter than a page
        AppHost.waitUntil(what = "no-hit message") { videos.requireView().findViewById<View>(R.id.tvEmptyResult).visibility == View.VISIBLE }
        search(searchScreen, "Extra")
        // 12 hits with an ad row after the first 8 make 13 entries.
        AppHost.waitUntil(what = "12 hits and an ad") { videos.arrVideo.size == 13 }
        assertEquals(SearchVideoAdapter.TYPE_ADS, videos.videoAdapter!!.getItemViewType(8))
        // Selecting the user tab shows that tab's result for the current keyword, "Extra".
        searchScreen.requireView().findViewById<TabLayout>(R.id.topTabHome).getTabAt(1)!!.select()
        AppHost.settle(1000)
        val users = searchScreen.childFragmentManager.fragments[1] as TabSearchUserFragment
        assertEquals(View.VISIBLE, users.requireView().findViewById<View>(R.id.tvEmptyResult).visibility) // no user called "Extra"
        search(searchScreen, "a")
        AppHost.waitUntil(what = "user results") { users.arrUsers.isNotEmpty() }
        // Three users match "a"; row 0 is the signed-in user and row 1 another user.
        assertEquals(listOf("Taro", "Hanako", "MEIJIN Official"), users.arrUsers.map { it.nickname })
        val list = rv(users.requireView(), R.id.rcvListUser)
        // Another user's row opens their FriendPageFragment.
        row(list, 1).performClick()
        opened<FriendPageFragment>(activity)
        back(activity)
        // The signed-in user's own row opens MyPageFragment instead of a friend page.
        row(rv(opened<SearchFragment>(activity).childFragmentManager.fragments[1].requireView(), R.id.rcvListUser), 0).performClick()
        opened<MyPageFragment>(activity)
        back(activity)
        searchScreen = opened(activity)
        search(searchScreen, "nothing")
        val noUser = searchScreen.childFragmentManager.fragments[1].requireView().findViewById<View>(R.id.tvEmptyResult)
        AppHost.waitUntil(what = "no-user message") { noUser.visibility == View.VISIBLE }
        // Each query's parameters are sorted, so keyword comes before limit; drop(1) leaves out
        // the first "cat" search, and the list shows no request for the empty keyword, one "Extra"
        // search for each tab and only user searches while the user tab is shown.
        assertEquals(listOf("nothing", "Extra", "Extra", "a", "nothing").map { "keyword=$it&limit=30" },
            server.requests.filter { "/videos?" in it || "/users?" in it }.drop(1).map { it.substringAfter("?").split("&").sorted().joinToString("&") })
    }

    /**
     * Goes through the home top, so the test must be on the Top screen.
     */
    private fun openSunsetWalk(activity: MainActivity): VideoDetailFragment {
        row(rv(home(activity).requireView(), R.id.rcvRecommend), 0).performClick() // the newest pick-up
        return opened(activity)
    }

    /** The first video opened shows the reward popup once; a tap on it lets the video play on. */
    private fun dismissFirstTimePopup() {
        // DialogUtil.dialog is shared across the app; startServer clears it before each test so
        // this waits for the dialog of this test only.
        AppHost.waitUntil(what = "first-time popup") { DialogUtil.dialog?.isShowing == true }
        DialogUtil.dialog!!.findViewById<View>(R.id.layoutContainer).performClick()
    }

    /**
     * Each POST under this video's path, as its last path segment in request order, e.g. "POST
     * /api/v1.0/videos/1007/view-histories" gives "view-histories".
     */
    private fun viewPosts(videoId: String) =
        server.requests.filter { it.startsWith("POST /api/v1.0/videos/$videoId/") }.map { it.substringAfterLast("/") }

    @Test
    fun j10_watchAVideoThenItsRelatedVideoAndAHashtag() {
        val activity = AppHost.launchToTop()
        var detail = openSunsetWalk(activity)
        var view = detail.requireView()
        assertEquals("Sunset walk", text(view, R.id.tvVideoTittle))
        assertEquals("Jiro", text(view, R.id.textView_Author_Name))
        assertEquals("60", text(view, R.id.textView_View))
        assertEquals("1", text(view, R.id.textView_Like))
        assertEquals("Evening by the sea #travel #cat", text(view, R.id.textView_Video_Description))
        val related = rv(view, R.id.rcvRecommend)
        AppHost.waitUntil(what = "related videos") { related.adapter?.itemCount == 6 } // the 5 other public videos and an ad cell
        assertEquals("Cat jump", text(row(related, 0), R.id.textView_Recommend_Tittle)) // shares #cat
        // The player is given the server's media URL for this video.
        assertEquals(server.baseUrl() + "/media/sample.mp4", detail.simpleExoPlayer.currentMediaItem!!.playbackProperties!!.uri.toString())

        dismissFirstTimePopup()
        // Both posts arrive only after playback, so the test waits for two rather than checking
        // right away.
        AppHost.waitUntil(what = "played to the end") { viewPosts("1007").size == 2 }
        assertEquals(listOf("all-view-histories", "view-histories"), viewPosts("1007")) // a 4 s video counts at its end
        // The shown count goes from 60 to 61 once the view is recorded.
        AppHost.waitUntil(what = "count shown") { text(view, R.id.textView_View) == "61" }
        assertEquals(61L, server.backend.videos["1007"]!!.views)
        assertEquals(1L, server.backend.videos["1007"]!!.fullViews)

        row(related, 0).performClick()
        // opened alone would match the old detail screen, so this waits for a different
        // VideoDetailFragment instance with a view.
        AppHost.waitUntil(what = "related video") { (AppHost.current(activity) as? VideoDetailFragment)?.let { it !== detail && it.view != null } == true }
        detail = opened(activity)
        view = detail.requireView()
        AppHost.waitUntil(what = "related video shown") { text(view, R.id.tvVideoTittle) == "Cat jump" }
        val description = view.findViewById<TextView>(R.id.textView_Video_Description)
        // Maps each clickable span in the description to the text it covers, so a hashtag can be
        // tapped by its text.
        val spans = (description.text as Spanned).let { t -> t.getSpans(0, t.length, ClickableSpan::class.java).associateBy { t.subSequence(t.getSpanStart(it), t.getSpanEnd(it)).toString() } }
        assertEquals(setOf("#cat", "#funny"), spans.keys)
        // Calls the span's onClick directly, as a tap on "#funny" would.
        spans.getValue("#funny").onClick(description)
        assertEquals("#funny", text(opened<HashTagVideoFragment>(activity).requireView(), R.id.tvToolbarName))
    }

    /** An mp4 of the stand-in's sample played three times over (12 s), served at /media/long.mp4. */
    private fun serveLongVideo(): String {
        // MovieCreator reads from a file path, so the sample is copied to a temp file; the
        // relative path means the tests must run from the project's root directory.
        val sample = File.createTempFile("sample", ".mp4").apply { writeBytes(File("stubs/standin/media/sample.mp4").readBytes()); deleteOnExit() }
        val movie = MovieCreator.build(sample.path)
        val long = Movie()
        // AppendTrack joins three copies of each track, making every track three times as long.
        for (track in movie.tracks) long.addTrack(AppendTrack(track, track, track))
        val out = ByteArrayOutputStream()
        DefaultMp4Builder().build(long).writeContainer(Channels.newChannel(out))
        // The file map is changed while holding the backend's monitor, the same lock as other
        // synchronized(server.backend) blocks.
        synchronized(server.backend) { server.backend.files["long.mp4"] = out.toByteArray() }
        return server.baseUrl() + "/media/long.mp4"
    }

    @Test
    fun j10_aVideoOverTenSecondsCountsAViewAfterTenSecondsOfPlayOnly() {
        // Set before launch so the detail screen is given the long video's URL from the start.
        server.backend.videos["1007"]!!.videoUrl = serveLongVideo()
        val activity = AppHost.launchToTop()
        val detail = openSunsetWalk(activity)
        dismissFirstTimePopup()
        AppHost.waitUntil(what = "a view") { viewPosts("1007").isNotEmpty() }
        // The first post comes at about 10 s of play, checked with 1.5 s either way.
        assertTrue(detail.simpleExoPlayer.currentPosition in 8500..11500)
        assertTrue(detail.simpleExoPlayer.duration > 12000)
        AppHost.waitUntil(what = "the end") { viewPosts("1007").size == 2 }
        // Extra looper time after the end shows that no further view posts follow the two.
        AppHost.settle(2000)
        // For this long video the order is the reverse of the 4 s video's: view-histories at about
        // 10 s, all-view-histories at the end.
        assertEquals(listOf("view-histories", "all-view-histories"), viewPosts("1007"))
    }

    /**
     * How many notification list requests the current test has seen; JUnit makes a new instance
     * for each test, so it starts at 0 each time.
     */
    private var noticeLoads = 0

    private fun tapNotification(activity: MainActivity, count: Int, position: Int) {
        val list = rv(opened<NotificationListFragment>(activity).requireView(), R.id.rcvNotice)
        // Waiting for a new request, not just for the screen, keeps the tap from landing on rows
        // left from before.
        AppHost.waitUntil(what = "the list's reload") { requests("/notifications?").size > noticeLoads } // each time it is shown
        noticeLoads = requests("/notifications?").size
        AppHost.settle(1000)
        // The exact count is awaited so the position tapped refers to the reloaded list.
        AppHost.waitUntil(what = "notifications") { list.adapter!!.itemCount == count }
        row(list, position).performClick()
    }

    private fun openedVideo(activity: MainActivity, id: String): VideoDetailFragment {
        val detail = opened<VideoDetailFragment>(activity)
        // The GET for this id in the log shows the detail screen asked for that video, not some
        // other.
        AppHost.waitUntil(what = "video $id") { server.requests.contains("GET /api/v1.0/videos/$id") }
        AppHost.settle(1500)
        return detail
    }

    @Test
    fun j10_anotherUsersPrivateVideoShowsLockedWhileItsOwnerWatchesIt() {
        val backend = server.backend
        // Marks every bonus read before the app starts.
        backend.bonuses.forEach { it.read = true }
        backend.videos["1001"]!!.isPublic = false // Hanako's video in Taro's notice 2, made private since
        // A notice for the signed-in user about their own video 1004.
        backend.notices.add(Backend.Notice().apply { id = 50; userId = 1L; type = 0; fromUserId = 1L; videoId = "1004"; text = "Your draft" })
        AppHost.signIn(Backend.SEED_MAIL, Backend.SEED_PASSWORD)
        val activity = AppHost.launchToTop()
        (AppHost.current(activity) as TopFragment).requireView().findViewById<View>(R.id.btnNotification).performClick()
        // Position 2 is the notice about video 1001.
        tapNotification(activity, 4, 2)
        var detail = openedVideo(activity, "1001")
        // A locked video shows the animation layout and gives the player no media item.
        assertEquals(View.VISIBLE, detail.requireView().findViewById<View>(R.id.linear_Animation).visibility)
        assertNull(detail.simpleExoPlayer.currentMediaItem)
        back(activity)

        // Position 0 is the notice with id 50, the highest id; the notification test below shows
        // the list starts with the highest id.
        tapNotification(activity, 4, 0)
        detail = openedVideo(activity, "1004") // Taro's own private draft
        assertEquals(View.GONE, detail.requireView().findViewById<View>(R.id.linear_Animation).visibility)
        assertEquals("Secret draft", text(detail.requireView(), R.id.tvVideoTittle))
        assertTrue(detail.simpleExoPlayer.currentMediaItem!!.playbackProperties!!.uri.toString().endsWith("/media/sample.mp4"))
    }

    /**
     * Paging by the last notification id, and each loaded page marked read.
     */
    @Test
    fun j29_notificationsPageAndAreMarkedReadAsShown() {
        val backend = server.backend
        // 31 follow notices with ids 100 to 130 for the signed-in user, from user 2.
        repeat(31) { i -> backend.notices.add(Backend.Notice().apply { id = 100 + i; userId = 1L; type = 2; fromUserId = 2L; text = "Notice $i" }) }
        AppHost.signIn(Backend.SEED_MAIL, Backend.SEED_PASSWORD)
        val activity = AppHost.launchToTop()
        val badge = (AppHost.current(activity) as TopFragment).requireView().findViewById<View>(R.id.notificationUnread)
        AppHost.waitUntil(what = "unread badge") { badge.visibility == View.VISIBLE }
        (AppHost.current(activity) as TopFragment).requireView().findViewById<View>(R.id.btnNotification).performClick()
        val notices = opened<NotificationListFragment>(activity)
        val list = rv(notices.requireView(), R.id.rcvNotice)
        AppHost.waitUntil(what = "first page") { list.adapter!!.itemCount == 30 }
        // Row 0 shows the highest id, 130, and no other text.
        assertEquals("Notice 30", AppHost.texts(row(list, 0)).single())
        scrollToEnd(list)
        // 31 added notices and the 3 the signed-in user already has.
        assertEquals(34, list.adapter!!.itemCount)
        // The first page covers ids 130 down to 101, so 101 is the cursor for the second.
        assertEquals(listOf("limit=30&from_notification_id=0", "limit=30&from_notification_id=101"), requests("/notifications?"))
        AppHost.waitUntil(what = "all read") { backend.notices.none { it.userId == 1L && !it.read } }
        // One read-history post for each of the two pages loaded.
        assertEquals(2, requests("notification-read-histories").size)
        back(activity)
        // opened is called inside the condition because the Top screen is shown again after back,
        // and the badge is looked up on its view each time.
        AppHost.waitUntil(what = "badge gone") { opened<TopFragment>(activity).requireView().findViewById<View>(R.id.notificationUnread).visibility == View.GONE }
    }

    @Test
    fun j29_aNotificationOpensItsVideoTheRecommendedListOrItsUser() {
        AppHost.signIn(Backend.SEED_MAIL, Backend.SEED_PASSWORD)
        val activity = AppHost.launchToTop()
        (AppHost.current(activity) as TopFragment).requireView().findViewById<View>(R.id.btnNotification).performClick()
        // Each tap waits for the list's reload and for its 3 notices before tapping.
        fun tap(position: Int) = tapNotification(activity, 3, position)
        tap(1) // type 0: Hanako's video
        assertTrue(text(opened<VideoDetailFragment>(activity).requireView(), R.id.textView_Tittle).contains("Cat jump"))
        back(activity)
        tap(0) // type 2: Hanako followed
        // The friend page is given the follower's id, 2, in its arguments; -1 would mean no
        // user_id was passed.
        assertEquals(2L, opened<FriendPageFragment>(activity).requireArguments().getLong("user_id", -1))
        back(activity)
        tap(2) // type 1: new pick-ups
        opened<RecommendVideoFragment>(activity)
    }
}
