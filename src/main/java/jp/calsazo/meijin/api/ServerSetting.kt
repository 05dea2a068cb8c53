package jp.calsazo.meijin.api

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The server setting: the JVM system property "meijin.server" (e.g. http://127.0.0.1:8089).
 * When it is set, every request of the app's clients goes to that scheme, host and port, keeping
 * its path and query; unset, the URLs in the code stand.
 */
object ServerSetting : Interceptor {

    const val PROPERTY = "meijin.server"

    private fun server(): HttpUrl? = System.getProperty(PROPERTY)?.toHttpUrlOrNull()

    private fun HttpUrl.moveTo(server: HttpUrl): HttpUrl =
        newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val server = server() ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().url(request.url.moveTo(server)).build())
    }

    /**
     * The same redirection for a URL held as a string (e.g. a page a WebView loads). Strings that
     * are not http(s) URLs come back unchanged.
     */
    fun rewrite(url: String): String {
        val server = server() ?: return url
        val parsed = url.toHttpUrlOrNull() ?: return url
        return parsed.moveTo(server).toString()
    }
}
