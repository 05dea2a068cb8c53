/*
 * Gives get and set access to one VideoDetailFragment's animationMarquee through Kotlin's bound
 * mutable property reference type.
 */
package jp.calsazo.meijin.ui.video_detail

import android.view.animation.Animation
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * The fragment is held as the bound receiver, and each accessor casts it back to
 * VideoDetailFragment before reaching animationMarquee.
 */
internal class OnDestroyAnimationMarqueeProperty(fragment:VideoDetailFragment) : MutablePropertyReference0(fragment) {
    override fun get(): Any? = (receiver as VideoDetailFragment).animationMarquee
    /**
     * Null throws (the property is lateinit); a value that is not an Animation throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as VideoDetailFragment).animationMarquee = value as Animation
    }

    override val name: String
        get() = "animationMarquee"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(VideoDetailFragment::class.java)

    /**
     * Getter name plus the JVM return-type descriptor of animationMarquee.
     */
    override fun getSignature(): String = "getAnimationMarquee()Landroid/view/animation/Animation;"
}
