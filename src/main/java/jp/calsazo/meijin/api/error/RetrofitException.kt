package jp.calsazo.meijin.api.error

import com.google.gson.Gson

import jp.calsazo.meijin.models.response.BaseResponse

import okhttp3.ResponseBody.Companion.toResponseBody

import retrofit2.HttpException
import retrofit2.Response

/**
 * An HTTP error answer of the API, with its body parsed as BaseResponse (null when the body is not
 * such JSON). It is an HttpException whose response still carries the whole error body, so code
 * that reads response().errorBody() keeps working.
 */
class RetrofitException private constructor(
    response: Response<*>,
    val failResponse: BaseResponse?
) : HttpException(response) {

    companion object {

        fun httpError(response: Response<*>): RetrofitException {
            val errorBody = response.errorBody()
            val text = try {
                errorBody?.string() ?: ""
            } catch (e: Exception) {
                ""
            }
            val failResponse = try {
                Gson().fromJson(text, BaseResponse::class.java)
            } catch (e: Exception) {
                null
            }
            // The body was read above, so the exception gets a copy that can be read again.
            val copy = Response.error<Any>(text.toResponseBody(errorBody?.contentType()), response.raw())
            return RetrofitException(copy, failResponse)
        }
    }
}
