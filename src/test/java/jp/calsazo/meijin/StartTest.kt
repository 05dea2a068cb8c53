package jp.calsazo.meijin

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import jp.calsazo.meijin.helper.MeijinMessagingService
import jp.calsazo.meijin.ui.account.LoginFragment
import jp.calsazo.meijin.ui.account.RegisterProfileFragment
import jp.calsazo.meijin.ui.begin.StartUpPopup
import jp.calsazo.meijin.ui.gift.DialogUnreadBonus
import jp.calsazo.meijin.ui.top.TopFragment
import jp.calsazo.meijin.utils.DialogUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.Backend
import standin.StandInServer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** J1 start (splash, maintenance check, routing) and J2 the Top shell, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = AppHost.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun top(activity: MainActivity) = AppHost.current(activity) as TopFragment

    private fun dialogs(activity: MainActivity) = activity.supportFragmentManager.fragments

    @Test
    fun j1_guestStartGoesFromSplashToTop() {
        val activity = AppHost.launch()
        assertEquals("SplashFragment", AppHost.current(activity)!!.javaClass.simpleName)
        AppHost.waitUntil(what = "Top") { AppHost.current(activity) is TopFragment }
        assertTrue(AppHost.texts(top(activity).requireView()).containsAll(listOf("TOP", "0")))
    }

    @Test
    fun j1_activeMaintenanceHoldsTheAppUntilTheButtonFindsItOver() {
        server.setMaintenance(true)
        val activity = AppHost.launch()
        AppHost.waitUntil(what = "maintenance dialog") { DialogUtil.dialog?.isShowing == true }
        val dialog = DialogUtil.dialog!!
        assertTrue(dialog.findViewById<TextView>(R.id.tv_maintenance_datetime).text.isNotEmpty())
        AppHost.settle(3000)
        assertFalse(AppHost.current(activity) is TopFragment)
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)

        server.setMaintenance(false)
        dialog.findViewById<View>(R.id.btn_update).performClick()
        AppHost.waitUntil(what = "Top after maintenance") { AppHost.current(activity) is TopFragment }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun j1_maintenanceThatStartsLaterDoesNotBlock() {
        server.setMaintenance(true)
        server.maintenanceStart = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(System.currentTimeMillis() + 3600000))
        AppHost.launchToTop()
        assertFalse(DialogUtil.dialog?.isShowing == true)
    }

    @Test
    fun j1_loggedInUserWithoutNicknameRegistersProfileFirst() {
        server.backend.users[1L]!!.nickname = ""
        AppHost.signIn(Backend.SEED_MAIL, Backend.SEED_PASSWORD)
        val activity = AppHost.launch()
        AppHost.waitUntil(what = "profile registration") { AppHost.current(activity) is RegisterProfileFragment }
    }

    @Test
    fun j1_launchWithUrlOpensItAndFinishes() {
        val intent = Intent(Intent.ACTION_MAIN).putExtra("url", "https://app.example/news")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://app.example/news", opened.dataString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun j2_loggedInTopShowsBadgesBonusesPopupAndSendsThePushToken() {
        AppHost.signIn(Backend.SEED_MAIL, Backend.SEED_PASSWORD)
        Robolectric.setupService(MeijinMessagingService::class.java).onNewToken("push-token-1")
        val unreadBonuses = server.backend.bonuses.filter { it.userId == 1L && !it.read }
        assertTrue(unreadBonuses.size >= 2)
        val points = server.backend.users[1L]!!.amazing
        val activity = AppHost.launchToTop()
        val view = top(activity).requireView()

        AppHost.waitUntil(what = "first bonus dialog") { dialogs(activity).any { it is DialogUnreadBonus } }
        assertEquals(View.VISIBLE, view.findViewById<ImageView>(R.id.notificationUnread).visibility)
        assertEquals(points.toString(), view.findViewById<TextView>(R.id.tvNumberBudget).text.toString())
        assertTrue(server.backend.users[1L]!!.pushTokens.contains("push-token-1"))

        // the bonuses show one by one, each read history sent, then the start-up popup
        for (i in unreadBonuses.indices) {
            val dialog = dialogs(activity).filterIsInstance<DialogUnreadBonus>().single()
            AppHost.waitUntil(what = "read history ${i + 1}") { server.backend.bonusReadHistory.size == i + 1 }
            dialog.dialog!!.findViewById<View>(R.id.btn_done).performClick()
            AppHost.settle(300)
        }
        assertEquals(unreadBonuses.map { "bonus ${it.id} read by 1" }, server.backend.bonusReadHistory)
        AppHost.waitUntil(what = "start-up popup") { dialogs(activity).any { it is StartUpPopup } }
        val popup = dialogs(activity).filterIsInstance<StartUpPopup>().single()
        popup.requireView().findViewById<View>(R.id.textView_detail_button).performClick()
        AppHost.waitUntil(what = "popup click history") { server.backend.popupClicks.isNotEmpty() }
    }

    @Test
    fun j2_startUpPopupShowsOnceADay() {
        var activity = AppHost.launchToTop()
        AppHost.waitUntil(what = "start-up popup") { dialogs(activity).any { it is StartUpPopup } }
        activity.finish()
        activity = AppHost.launchToTop()
        AppHost.settle(3000)
        assertNull(dialogs(activity).firstOrNull { it is StartUpPopup })
    }

    @Test
    fun j2_guestTapsOnMyPageLeadToLogin() {
        val activity = AppHost.launchToTop()
        top(activity).requireView().findViewById<View>(R.id.btnOpenMyPage).performClick()
        AppHost.waitUntil(what = "login") { AppHost.current(activity) is LoginFragment }
    }

    @Test
    fun j2_fiftyBonusesAreAPageAndTheNextPageFollows() {
        val backend = server.backend
        repeat(51) { backend.addBonus(1L, 1, "bonus $it") }
        AppHost.signIn(Backend.SEED_MAIL, Backend.SEED_PASSWORD)
        val activity = AppHost.launchToTop()
        AppHost.waitUntil(what = "first bonus dialog") { dialogs(activity).any { it is DialogUnreadBonus } }
        val unread = backend.bonuses.count { it.userId == 1L }
        assertEquals(unread, top(activity).mUnreadBonuses.size)
    }
}
