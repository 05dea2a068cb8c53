/*
 * Gives get and set access to one VideoDetailFragment's simpleExoPlayer through Kotlin's bound
 * mutable property reference type.
 */
package jp.calsazo.meijin.ui.video_detail

import com.google.android.exoplayer2.SimpleExoPlayer
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * The fragment is held as the bound receiver, and each accessor casts it back to
 * VideoDetailFragment before reaching simpleExoPlayer.
 */
internal class OrientationChangedPlayerPropertyThird(fragment: VideoDetailFragment) : MutablePropertyReference0(fragment) {
    override fun get(): Any? = (receiver as VideoDetailFragment).simpleExoPlayer
    /**
     * Null throws (the property is lateinit); a non-SimpleExoPlayer value throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as VideoDetailFragment).simpleExoPlayer = value as SimpleExoPlayer
    }

    override val name: String
        get() = "simpleExoPlayer"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(VideoDetailFragment::class.java)

    /**
     * Getter name plus the JVM return-type descriptor of simpleExoPlayer.
     */
    override fun getSignature(): String = "getSimpleExoPlayer()Lcom/google/android/exoplayer2/SimpleExoPlayer;"
}
