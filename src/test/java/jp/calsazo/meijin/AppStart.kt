package jp.calsazo.meijin

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start (README): starts the API stand-in, launches MainActivity as Android would, runs the main
 * looper and prints what the screen shows, the splash and then the Top screen.
 * Run: mvn -B -ntp test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val server = AppHost.startServer()
        println("API stand-in at ${server.baseUrl()}")
        val activity = AppHost.launch()
        println(AppHost.screen(activity))
        AppHost.waitUntil(what = "the Top screen") { AppHost.current(activity)?.javaClass?.simpleName == "TopFragment" }
        AppHost.settle()
        println(AppHost.screen(activity))
        server.stop()
    }
}
