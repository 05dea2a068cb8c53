package jp.calsazo.meijin.api

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject

/**
 * Replaces a successful 204 No Content response with a 200 response carrying a JSON body,
 * so that the response converter has something to parse.
 */
class EmptyBodyInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())

        // Only 204 is rewritten; any other 2xx with an empty body passes through untouched.
        if (originalResponse.isSuccessful && originalResponse.code == 204) {
            val json = JSONObject().apply {
                put("code", 200)
                put("message", "")
            }

            // The resulting body is {"error":{"code":200,"message":""}}. newBuilder keeps the
            // original headers and request.
            val jsonBody = JSONObject().apply {
                put("error", json)
            }.toString()

            val body = jsonBody.toResponseBody()

            return originalResponse.newBuilder()
                .code(200) // Update the status code to 200
                .body(body) // Set the JSON body
                .build()
        }

        return originalResponse
    }
}
