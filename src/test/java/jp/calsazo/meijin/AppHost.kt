package jp.calsazo.meijin

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.time.Duration
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The host's part, as Android and the phone would do it: starts the API stand-in, points the app at
 * it (the `meijin.server` setting), launches MainActivity through Robolectric and runs the main looper
 * while the app's background requests come back. Used by AppStart and by every job's test.
 */
object AppHost {
    lateinit var server: StandInServer

    fun startServer(): StandInServer {
        // as in a new process: no event subscribers or shared dialog left by earlier tests' activities in this JVM
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        jp.calsazo.meijin.utils.DialogUtil.dialog = null
        server = StandInServer.start(0)
        System.setProperty("meijin.server", server.baseUrl())
        return server
    }

    fun launch(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /** Launches MainActivity and waits through the splash for the Top screen. */
    fun launchToTop(): MainActivity {
        val activity = launch()
        waitUntil(what = "Top") { current(activity) is jp.calsazo.meijin.ui.top.TopFragment }
        return activity
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after timeoutMs of real time. */
    fun waitUntil(timeoutMs: Long = 15000, what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Lets pending work settle: the looper runs for the given fake time while requests come back. */
    fun settle(ms: Long = 1500) {
        repeat((ms / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    fun current(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.main_activity_container)

    /** What the screen shows: the current fragment and the texts of its visible views. */
    fun screen(activity: MainActivity): String {
        val fragment = current(activity)
        val texts = ArrayList<String>()
        fragment?.view?.let { collectTexts(it, texts) }
        return "screen: ${fragment?.javaClass?.simpleName}\n" + texts.joinToString("\n") { "  $it" }
    }

    fun texts(view: View): List<String> = ArrayList<String>().also { collectTexts(view, it) }

    private fun collectTexts(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), out)
    }
}

/** A returning user: logs in at the stand-in as the app's login does and keeps the answer where the app keeps it. */
fun AppHost.signIn(mail: String, password: String) {
    val body = org.json.JSONObject().put("mail_address", mail).put("password", password)
        .put("authorization_service", 0).toString().toRequestBody("application/json; charset=utf-8".toMediaType())
    val request = okhttp3.Request.Builder().url(server.baseUrl() + "/api/v1.0/login").post(body).build()
    val json = okhttp3.OkHttpClient().newCall(request).execute().body!!.string()
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    val prefs = app.getSharedPreferences(jp.calsazo.meijin.utils.Constant.PREFERENCE_NAME, android.content.Context.MODE_PRIVATE)
    jp.calsazo.meijin.utils.UserCtrl(jp.calsazo.meijin.helper.StoreClient(prefs))
        .saveLoginResponse(com.google.gson.Gson().fromJson(json, jp.calsazo.meijin.models.LoginResponse::class.java))
}
