/*
 * Sends debug, info and error messages to logcat, tagged Meijin unless a tag is passed; a null
 * message is written as the text null.
 */
package jp.calsazo.meijin.utils

import android.util.Log

/**
 * App-wide logcat helper. A Kotlin object, so Java reaches it through LogUtil.INSTANCE.
 */
object LogUtil {

    private const val TAG = "Meijin"

    fun log(message: String?) {
        Log.d(TAG, message ?: "null")
    }

    fun d(message: String?) {
        Log.d(TAG, message ?: "null")
    }

    fun d(tag: String, message: String?) {
        Log.d(tag, message ?: "null")
    }

    fun i(message: String?) {
        Log.i(TAG, message ?: "null")
    }

    fun i(tag: String, message: String?) {
        Log.i(tag, message ?: "null")
    }

    fun e(message: String?) {
        Log.e(TAG, message ?: "null")
    }
}
