/*
 * Robolectric tests that drive MainActivity against a local server from AppHost.startServer,
 * covering the point shop, the apay exchange and the tig video player. Each test seeds or changes
 * backend data before launching, because the app reads that data on its first fetch. It then
 * clicks views and polls with AppHost.waitUntil until a fragment, row count or text shows up.
 * Assertions check both the screen and the backend's in-memory state, where user 1 is the seed
 * account that launchSignedIn signs in with. setUp and tearDown give each test a fresh server and
 * reset the static billing test flag.
 */
package jp.calsazo.meijin

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.anjlab.android.iab.v3.BillingProcessor
import jp.calsazo.meijin.ui.account.AuthenticationFragment
import jp.calsazo.meijin.ui.gift.DialogBuyPointSuccess
import jp.calsazo.meijin.ui.gift.FragmentGiftShop
import jp.calsazo.meijin.ui.list_apay_product.ListApayProductFragment
import jp.calsazo.meijin.ui.list_exchange_history.ListExchangeHistoryFragment
import jp.calsazo.meijin.ui.list_payment_history.ListPurchaseHistoryFragment
import jp.calsazo.meijin.ui.mypage.MyPageFragment
import jp.calsazo.meijin.ui.reward.RegisterEmailFragment
import jp.calsazo.meijin.ui.reward.RewardApayHistoryFragment
import jp.calsazo.meijin.ui.reward.RewardApayProductFragment
import jp.calsazo.meijin.ui.top.TopFragment
import jp.calsazo.meijin.ui.video_detail.OfficialVideoDetailFragment
import jp.calsazo.meijin.widget.ApayView
import jp.zenvebex.tigsdk.core.TigApiClient
import jp.zenvebex.tigsdk.core.TigController
import jp.zenvebex.tigsdk.core.TigItem
import jp.zenvebex.tigsdk.core.TigView
import jp.zenvebex.tigsdk.internal.view.StockAreaView
import jp.zenvebex.tigsdk.internal.view.TigObjectView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.Backend
import standin.StandInServer

/** J22 gift shop, J26 official (tig) video, J27 apay exchange, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class PointsTest {
    /**
     * Set in setUp; backend and taro read through it on every access, so they always reach the
     * current test's server.
     */
    private lateinit var server: StandInServer
    private val backend get() = server.backend
    /**
     * User 1 is the account signed in with the seed mail. This is the live backend object, so
     * server-side changes to its points or mail show up here. The !! fails the test at once if the
     * seed data lacks it.
     */
    private val taro get() = backend.users[1L]!!

    @Before
    fun setUp() {
        server = AppHost.startServer()
        // Done before any activity launches, so the app fetches the bonuses already read and finds
        // no popups to show.
        backend.bonuses.forEach { it.read = true }
        backend.popups.clear()
    }

    @After
    fun tearDown() {
        // setTestPurchases is static, so a test that switched it on would otherwise leave it on
        // for the tests that follow.
        BillingProcessor.setTestPurchases(false)
        server.stop()
    }

    /**
     * Signs in before the launch, so the top screen opens already signed in; the defaults are the
     * seed credentials.
     */
    private fun launchSignedIn(mail: String = Backend.SEED_MAIL, password: String = Backend.SEED_PASSWORD): MainActivity {
        AppHost.signIn(mail, password)
        return AppHost.launchToTop()
    }

    /**
     * The fragment's simple class name is the label waitUntil reports when it times out; the cast
     * afterwards cannot fail once the wait has passed.
     */
    private inline fun <reified T : Fragment> waitFor(activity: MainActivity): T {
        AppHost.waitUntil(what = T::class.java.simpleName) { AppHost.current(activity) is T }
        return AppHost.current(activity) as T
    }

    /**
     * The root view of whichever fragment is current now, so callers must re-fetch it after each
     * navigation.
     */
    private fun view(activity: MainActivity) = AppHost.current(activity)!!.requireView()

    private fun openMyPage(activity: MainActivity): MyPageFragment {
        view(activity).findViewById<View>(R.id.btnOpenMyPage).performClick()
        return waitFor(activity)
    }

    /**
     * ApayView exposes btnLeft and btnRight, which the tests use to open the history and product
     * screens.
     */
    private fun apayView(activity: MainActivity, id: Int) = view(activity).findViewById<ApayView>(id)

    /**
     * Scrolling alone may not bind the row straight away, so this polls until a view holder exists
     * for that position and then returns its item view.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        AppHost.waitUntil(what = "row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * A dismissed dialog can still be the latest one, so takeIf makes that case count as no alert
     * at all.
     */
    private fun latestAlert(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    private fun alertMessage(dialog: AlertDialog) = shadowOf(dialog).message.toString()

    /**
     * Sends a down and an up event 50 ms apart at (x, y) in the view's own coordinates. This
     * reaches touch listeners that performClick would bypass; the default point sits just inside
     * the top-left corner.
     */
    private fun tap(view: View, x: Float = 1f, y: Float = 1f) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    // ------------------------------------------------------------------ J22 gift shop

    private fun openGiftShop(activity: MainActivity): RecyclerView {
        // The balance text on the top screen is what opens the gift shop.
        view(activity).findViewById<View>(R.id.tvNumberBudget).performClick()
        val shop = waitFor<FragmentGiftShop>(activity)
        val list = shop.requireView().findViewById<RecyclerView>(R.id.rv_gift)
        // three products from the server, then the guide row
        AppHost.waitUntil(what = "products") { list.adapter!!.itemCount == 4 }
        return list
    }

    @Test
    fun j22_paidPurchaseIsPostedAddsPointsAndShowsTheSuccessDialog() {
        // Starts with 10 points and a ¥10 product in the first row.
        val activity = launchSignedIn()
        val list = openGiftShop(activity)
        val first = row(list, 0)
        assertEquals("¥10", first.findViewById<TextView>(R.id.btn_price).text.toString())
        assertEquals("10", view(activity).findViewById<TextView>(R.id.tv_point_amazing).text.toString())

        // With test purchases on, the billing processor reports the purchase as paid; tearDown
        // switches it off again.
        BillingProcessor.setTestPurchases(true)
        first.findViewById<View>(R.id.btn_price).performClick()
        AppHost.waitUntil(what = "success dialog") { activity.supportFragmentManager.fragments.any { it is DialogBuyPointSuccess } }
        // Balance goes from 10 to 21, so the purchase adds 11 in all, and the label later shows
        // the same 21.
        assertEquals(10L + 10 + 1, taro.amazing)
        // The new entry is first in the list, and the count grows from the 2 seeded entries to 3.
        val posted = backend.purchaseHistories[1L]!!.first()
        assertEquals("¥10", posted["price"])
        assertEquals(3, backend.purchaseHistories[1L]!!.size)
        AppHost.waitUntil(what = "new balance") {
            view(activity).findViewById<TextView>(R.id.tv_point_amazing).text.toString() == "21"
        }
    }

    @Test
    fun j22_unpaidPurchaseAddsNothing() {
        val activity = launchSignedIn()
        val list = openGiftShop(activity)
        // Test purchases stay off here, so the purchase of row 2 is never paid.
        row(list, 2).findViewById<View>(R.id.btn_price).performClick()
        // Gives any purchase call time to reach the server before checking that the balance (10)
        // and history count (2) did not change.
        AppHost.settle(3000)
        assertEquals(10L, taro.amazing)
        assertEquals(2, backend.purchaseHistories[1L]!!.size)
        assertFalse(activity.supportFragmentManager.fragments.any { it is DialogBuyPointSuccess })
        assertTrue(AppHost.current(activity) is FragmentGiftShop)
    }

    @Test
    fun j22_purchaseHistoryPagesThirtyAtATime() {
        val seeded = backend.purchaseHistories[1L]!!
        // Adds 33 copies of the first seeded entry to the 2 already there, 35 in all; each gets
        // its own id, counting down from 1000.
        repeat(33) { seeded.add(LinkedHashMap(seeded[0]).apply { put("id", 1000L - it) }) }
        val activity = launchSignedIn()
        openMyPage(activity)
        // The left button of the amazing view opens the purchase history.
        apayView(activity, R.id.amazing_view).btnLeft.performClick()
        val history = waitFor<ListPurchaseHistoryFragment>(activity)
        val list = history.requireView().findViewById<RecyclerView>(R.id.rvPaymentList)
        AppHost.waitUntil(what = "first page") { list.adapter!!.itemCount == 30 }
        // Reaching the last row of the first 30 loads the next page, which holds the remaining 5,
        // giving 35.
        list.scrollToPosition(29)
        AppHost.waitUntil(what = "second page") { list.adapter!!.itemCount == 35 }
        // Row 34 is the last of the 35, so this proves the second page was rendered.
        assertTrue(AppHost.texts(row(list, 34)).any { it.contains("120") })
    }

    // ------------------------------------------------------------------ J27 apay exchange

    private fun openApayProducts(activity: MainActivity): RecyclerView {
        openMyPage(activity)
        // The right button of the apay view opens the product list.
        apayView(activity, R.id.apay_view).btnRight.performClick()
        val products = waitFor<ListApayProductFragment>(activity)
        val list = products.requireView().findViewById<RecyclerView>(R.id.rvPointExchangeList)
        // Waits for the count to match the backend's product list, so it also holds when a test
        // adds products.
        AppHost.waitUntil(what = "apay products") { list.adapter!!.itemCount == backend.apayProducts.size }
        return list
    }

    /** Opens a product's detail and taps "use": the confirm dialog (or the register-mail question) shows. */
    private fun useProduct(activity: MainActivity, list: RecyclerView, position: Int): AlertDialog {
        // position indexes both the screen list and backend.apayProducts, so both must be in the
        // same order.
        row(list, position).performClick()
        val detail = waitFor<RewardApayProductFragment>(activity)
        val name = backend.apayProducts[position]["product_name"].toString()
        // Waiting for the title to match that product's name makes sure the detail has loaded this
        // product and not just opened.
        AppHost.waitUntil(what = "detail") { detail.requireView().findViewById<TextView>(R.id.tv_title).text.toString() == name }
        detail.requireView().findViewById<View>(R.id.btn_use_point).performClick()
        AppHost.waitUntil(what = "confirm") { latestAlert() != null }
        return latestAlert()!!
    }

    @Test
    fun j27_exchangeTakesPointsThenHistoryShowsAndCopiesTheSerial() {
        // The seed user starts with 120 apay points and row 1 costs 50, so a successful exchange
        // leaves 70.
        val activity = launchSignedIn()
        val list = openApayProducts(activity)
        assertTrue(AppHost.texts(row(list, 1)).contains("Coffee ticket"))
        val confirm = useProduct(activity, list, 1)
        assertTrue(alertMessage(confirm).contains("Coffee ticket"))
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // the stand-in takes the points before it writes the history, on its own thread
        AppHost.waitUntil(what = "exchange") { taro.apay == 70L && backend.apayHistories[1L]!!.size == 3 }
        assertEquals(3, backend.apayHistories[1L]!!.size)
        // The success alert is recognised as a showing alert whose message differs from the
        // confirm dialog's.
        AppHost.waitUntil(what = "success alert") { latestAlert()?.let { alertMessage(it) != alertMessage(confirm) } == true }
        // Accepting the success alert leads on to the exchange history screen.
        latestAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val historyList = waitFor<ListExchangeHistoryFragment>(activity).requireView().findViewById<RecyclerView>(R.id.rvExchangeList)
        AppHost.waitUntil(what = "history") { historyList.adapter!!.itemCount == 3 }
        // The backend keeps the newest history entry first, and so does row 0 of the list.
        val serial = backend.apayHistories[1L]!!.first()["serial_code"].toString()
        val newest = row(historyList, 0)
        assertTrue(AppHost.texts(newest).containsAll(listOf("Coffee ticket", serial)))
        newest.findViewById<View>(R.id.btn_copy).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy button puts exactly the serial code on the clipboard.
        assertEquals(serial, clipboard.primaryClip!!.getItemAt(0).text.toString())
        AppHost.settle(700)

        // Tapping the row itself, not its copy button, opens the history detail.
        newest.performClick()
        val detail = waitFor<RewardApayHistoryFragment>(activity)
        AppHost.waitUntil(what = "history detail") {
            detail.requireView().findViewById<TextView>(R.id.tv_title).text.toString() == "Coffee ticket"
        }
    }

    @Test
    fun j27_userWithoutMailRegistersOneThroughTheAuthCodeFirst() {
        val activity = launchSignedIn()
        // Cleared after sign-in, which used the seed mail, so only the exchange step sees a user
        // without a mail address.
        taro.mail = null
        val question = useProduct(activity, openApayProducts(activity), 0)
        // With no mail on file, the dialog that appears is the question about registering one, and
        // yes opens the register screen.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val register = waitFor<RegisterEmailFragment>(activity).requireView()
        register.findViewById<EditText>(R.id.ed_email).setText("taro.new@example.com")
        register.findViewById<android.widget.CheckBox>(R.id.cb_accept_terms).isChecked = true
        register.findViewById<View>(R.id.btn_confirm_auth_code).performClick()
        val auth = waitFor<AuthenticationFragment>(activity).requireView()
        // The test reads the code that the server stored for that address, instead of receiving it
        // by mail.
        val code = backend.authCodes["taro.new@example.com"]!!
        auth.findViewById<EditText>(R.id.edtAuthenticationCode).setText(code)
        auth.findViewById<View>(R.id.btnAuthentication).performClick()
        AppHost.waitUntil(what = "back at the product") { AppHost.current(activity) is RewardApayProductFragment }
        // Registering the address spends no points: the balance stays at 120.
        assertEquals("taro.new@example.com", taro.mail)
        assertEquals(120L, taro.apay)

        view(activity).findViewById<View>(R.id.btn_use_point).performClick()
        // Back on the product, the next tap brings the normal confirm for product 0, whose message
        // names it.
        AppHost.waitUntil(what = "exchange confirm") { latestAlert()?.let { alertMessage(it).contains("Gift card") } == true }
    }

    @Test
    fun j27_exchangeIsRefusedWithoutEnoughPointsOrStock() {
        // Set before launch, so the app's first fetch sees 40 points.
        taro.apay = 40
        val activity = launchSignedIn()
        val list = openApayProducts(activity)
        // 50 points needed, 40 held
        useProduct(activity, list, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.waitUntil(what = "not enough points") { latestAlert()?.let { alertMessage(it).contains("enough points") } == true }
        latestAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A refused exchange leaves both the balance (40) and the history count (2) unchanged.
        assertEquals(40L, taro.apay)
        assertEquals(2, backend.apayHistories[1L]!!.size)

        // sold out (remaining 0), though the points would do
        activity.onBackPressed()
        // Back on the list, a new RecyclerView has to be fetched, since the fragment's view can be
        // recreated.
        val again = waitFor<ListApayProductFragment>(activity).requireView().findViewById<RecyclerView>(R.id.rvPointExchangeList)
        useProduct(activity, again, 2).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.waitUntil(what = "sold out") { latestAlert()?.let { alertMessage(it).contains("sold out") } == true }
        assertEquals(40L, taro.apay)
        assertEquals(2, backend.apayHistories[1L]!!.size)
    }

    @Test
    fun j27_productListPagesThirtyAtATime() {
        val template = backend.apayProducts[0]
        // Adds 30 copies of the first product to the 3 seeded ones, 33 in all, with ids 10 to 39
        // and names Extra 0 to Extra 29.
        repeat(30) { backend.apayProducts.add(LinkedHashMap(template).apply { put("id", 10L + it); put("product_name", "Extra $it") }) }
        val activity = launchSignedIn()
        openMyPage(activity)
        apayView(activity, R.id.apay_view).btnRight.performClick()
        val list = waitFor<ListApayProductFragment>(activity).requireView().findViewById<RecyclerView>(R.id.rvPointExchangeList)
        AppHost.waitUntil(what = "first page") { list.adapter!!.itemCount == 30 }
        list.scrollToPosition(29)
        // Scrolling to row 29 loads the rest: 30 + 3 = 33.
        AppHost.waitUntil(what = "second page") { list.adapter!!.itemCount == 33 }
        // Row 32 is the last product added, Extra 29.
        assertTrue(AppHost.texts(row(list, 32)).contains("Extra 29"))
    }

    // ------------------------------------------------------------------ J26 official (tig) video

    private fun tigEvents(type: String) = synchronized(backend) { backend.tigEvents.filter { it["type"] == type } }

    private fun openTigVideoByPush(): Pair<MainActivity, TigView> {
        // Mimics the launch intent of a push notification: the video_tig_id extra makes the app
        // open the official video detail for that content.
        val push = Intent(Intent.ACTION_MAIN).putExtra("title", "New official video").putExtra("video_tig_id", "tig1001")
        val activity = AppHost.launch(push)
        val fragment = waitFor<OfficialVideoDetailFragment>(activity)
        assertEquals("Official: kitchen", fragment.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
        // The TigView is the first child of the fragment's container.
        return activity to fragment.requireView().findViewById<FrameLayout>(R.id.container).getChildAt(0) as TigView
    }

    private fun objects(tigView: TigView): List<TigObjectView> {
        val area = tigView.findViewById<ViewGroup>(R.id.tigsdkPlayerObjectArea)
        // Keeps only the item balloons in the player's object area and skips any other children.
        return (0 until area.childCount).map { area.getChildAt(it) }.filterIsInstance<TigObjectView>()
    }

    @Test
    fun j26_pushOpensTheTigVideoWhoseItemsCanBeStockedOpenedAndShared() {
        val (activity, tigView) = openTigVideoByPush()
        AppHost.waitUntil(what = "item balloons") { objects(tigView).size == 2 }
        assertTrue(AppHost.texts(tigView.findViewById(R.id.tigsdkPlayerObjectArea)).containsAll(listOf("Item 101", "Item 102")))

        val item = objects(tigView)[0]
        // Tapping a balloon stocks its item, so the stock area then lists exactly that identifier.
        tap(item)
        val stock = tigView.findViewById<StockAreaView>(R.id.tigsdkPlayerStockArea)
        assertEquals(listOf(item.stockItem.identifier), stock.stockItems.map { it.identifier })
        AppHost.waitUntil(20000, "stock event sent") { tigEvents("stock").isNotEmpty() }
        // The event's item_id may come back as a floating number, which prints with a trailing .0,
        // so that suffix is dropped before comparing.
        assertEquals(item.stockItem.identifier, tigEvents("stock")[0]["item_id"].toString().removeSuffix(".0"))
        assertEquals("tig1001", tigEvents("stock")[0]["content_id"])

        // The stock list is the RecyclerView nested two levels inside the stock area.
        val stockList = (stock.getChildAt(0) as ViewGroup).getChildAt(0) as RecyclerView
        row(stockList, 0).performClick()
        // Tapping a stocked item starts an activity that opens the item's url.
        assertEquals(item.stockItem.url, shadowOf(activity).nextStartedActivity.dataString)

        val leaving = objects(tigView).first { it !== item } // tapped, then removed as its time ends
        tap(leaving)
        (leaving.parent as ViewGroup).removeView(leaving)
        AppHost.settle(300) // its fly-out start, 50 ms after the tap, no longer runs
        // The second stock event still arrives even though the view was removed right after the
        // tap.
        AppHost.waitUntil(20000, "its stock event sent") { tigEvents("stock").size == 2 }
        assertEquals(leaving.stockItem.identifier, tigEvents("stock")[1]["item_id"].toString().removeSuffix(".0"))

        tigView.findViewById<View>(R.id.tigsdkPlayerShareButton).performClick()
        // Share starts a chooser; the share intent is carried in its EXTRA_INTENT, with the
        // content's watch address as the text.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://media-platform.example/watch?id=tig1001", shared.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun j26_playSeekAndBackControlsReachThePlayer() {
        val (activity, tigView) = openTigVideoByPush()
        val player = view(activity).findViewById<com.google.android.exoplayer2.ui.PlayerView>(R.id.playerVideoView).player!!
        AppHost.waitUntil(what = "duration") { tigView.duration > 0 }
        // Playback starts on its own once the video has loaded.
        assertTrue(player.playWhenReady)

        tap(tigView.findViewById(R.id.tigsdkPlayerObjectArea)) // shows the controls
        AppHost.settle(600)
        // With the controls showing, the play button toggles to pause, and the player's
        // playWhenReady goes false at once.
        tigView.findViewById<View>(R.id.tigsdkControllerPlay).performClick()
        assertFalse(player.playWhenReady)
        AppHost.waitUntil(what = "paused state") { tigView.isPlayerPaused }

        val seek = tigView.findViewById<View>(R.id.tigsdkControllerSeekLayer)
        // Taps at 75% of the seek bar's width inside its padding, so the seek lands at 75% of the
        // duration.
        tap(seek, x = seek.paddingLeft + (seek.width - seek.paddingLeft - seek.paddingRight) * 0.75f, y = 1f)
        AppHost.settle(300)
        // Allows an error of a twentieth of the duration; for a 20 s video the position must be 15
        // s, give or take 1 s.
        assertEquals(tigView.duration * 0.75, player.currentPosition.toDouble(), tigView.duration / 20.0)

        tigView.findViewById<View>(R.id.tigsdkHeaderBackBtn).performClick()
        AppHost.waitUntil(what = "back to Top") { AppHost.current(activity) is TopFragment }
    }

    @Test
    fun j26_metaPagesFollowThePlaybackTimeAndPlaybackIsTracked() {
        // Builds the TigView and TigController directly on the top screen instead of through the
        // app's fragment.
        val activity = AppHost.launchToTop()
        val tigView = TigView(activity)
        activity.findViewById<ViewGroup>(android.R.id.content).addView(tigView)
        val controller = TigController(activity, TigApiClient.getInstance("YOUR_TIG_APP_ACCESS_TOKEN"))
        val errors = ArrayList<TigController.TigError>()
        var prepared = false
        controller.setTigView(tigView)
        // The listener only records prepared and errors; the same listener is reused for the
        // second controller below.
        val listener = object : TigController.TigEventListener {
            override fun onPrepared(controller: TigController) { prepared = true }
            override fun onError(controller: TigController, error: TigController.TigError, message: String) { errors.add(error) }
            override fun onOpenItem(controller: TigController, item: TigItem) {}
            override fun onStockItem(controller: TigController, item: TigItem) {}
        }
        controller.setTigEventListner(listener)
        controller.prepare("tig1002")
        // Prepared alone is not enough: page 0 of the meta data must also be loaded.
        AppHost.waitUntil(what = "prepared") { prepared && controller.getMetaState(0) == TigController.TigMetaState.LOADED }

        // the server's pages are 10 s long: the next page is fetched in the second half of the current one
        controller.notifyCurrentTime(4000, 55000)
        AppHost.settle(500)
        assertEquals(TigController.TigMetaState.NONE, controller.getMetaState(1))
        // 6 s is in page 0's second half, so page 1 is fetched.
        controller.notifyCurrentTime(6000, 55000)
        AppHost.waitUntil(what = "page 1") { controller.getMetaState(1) == TigController.TigMetaState.LOADED }
        // 52 s falls in page 5 (50 to 60 s), which loads directly. Page 4 was skipped by the jump,
        // and no page 6 exists past the 55 s end, so both stay NONE.
        controller.notifyCurrentTime(52000, 55000)
        AppHost.waitUntil(what = "page 5") { controller.getMetaState(5) == TigController.TigMetaState.LOADED }
        assertEquals(TigController.TigMetaState.NONE, controller.getMetaState(4))
        assertEquals(TigController.TigMetaState.NONE, controller.getMetaState(6))

        AppHost.waitUntil(what = "play event") { tigEvents("play").isNotEmpty() }
        // The play event carries the content's group id.
        assertEquals("group-tig1002", tigEvents("play")[0]["group_id"])
        // Disposing the controller sends the played and stop events.
        controller.dispose()
        AppHost.waitUntil(what = "played and stop events") { tigEvents("played").isNotEmpty() && tigEvents("stop").isNotEmpty() }

        TigController(activity, TigApiClient.getInstance("YOUR_TIG_APP_ACCESS_TOKEN")).apply {
            setTigView(tigView)
            setTigEventListner(listener)
            prepare("no-such-content")
        }
        AppHost.waitUntil(what = "not found") { errors.isNotEmpty() }
        // The unknown content id produces exactly one error, NOT_FOUND.
        assertEquals(listOf(TigController.TigError.NOT_FOUND), errors)
    }
}
