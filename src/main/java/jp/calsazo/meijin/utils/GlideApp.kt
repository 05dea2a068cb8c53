package jp.calsazo.meijin.utils

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The entry point of Glide's generated GlideApp, handing on to Glide itself (no annotation
 * processor runs in this build).
 */
object GlideApp {

    fun with(context: Context): RequestManager = Glide.with(context)
}
