/*
 * Wraps Retrofit's RxJava 2 adapter so that Observable calls turn HttpException into
 * RetrofitException, which carries the parsed error body. get() delegates to the stock factory and
 * wraps whatever adapter it returns. Only Observable results are changed, so other Rx types the
 * stock adapter produces, such as Single or Completable, keep a plain HttpException.
 */
package jp.calsazo.meijin.api.error

import io.reactivex.Observable
import io.reactivex.functions.Function

import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * RxJava 2 call adapter (ApiStores returns Observables) whose HTTP errors arrive as
 * RetrofitException. Other errors (IOException and its SocketTimeoutException, conversion errors)
 * pass through unchanged.
 */
class RxErrorHandlingCallAdapterFactory private constructor() : CallAdapter.Factory() {

    private val original = RxJava2CallAdapterFactory.create()

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        @Suppress("UNCHECKED_CAST")
        val wrapped = original.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        return RxCallAdapterWrapper(wrapped)
    }

    private class RxCallAdapterWrapper(private val wrapped: CallAdapter<Any, Any>) : CallAdapter<Any, Any> {

        override fun responseType(): Type = wrapped.responseType()

        override fun adapt(call: Call<Any>): Any {
            @Suppress("UNCHECKED_CAST")
            return when (val adapted = wrapped.adapt(call)) {
                is Observable<*> -> (adapted as Observable<Any>).onErrorResumeNext(Function<Throwable, Observable<Any>> { t -> Observable.error<Any>(convert(t)) })
                else -> adapted
            }
        }

        private fun convert(throwable: Throwable): Throwable {
            // The RetrofitException check avoids converting twice. An HttpException without a
            // response passes through unchanged.
            if (throwable is HttpException && throwable !is RetrofitException) {
                val response = throwable.response()
                if (response != null) return RetrofitException.httpError(response)
            }
            return throwable
        }
    }

    companion object {
        fun create(): CallAdapter.Factory = RxErrorHandlingCallAdapterFactory()
    }
}
