/*
 * Gives get and set access to one VideoDetailFragment's orientationEventListener through Kotlin's
 * bound mutable property reference type.
 */
package jp.calsazo.meijin.ui.video_detail

import android.view.OrientationEventListener
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * The fragment becomes the bound receiver, and both get and set cast it back to
 * VideoDetailFragment to reach the property.
 */
internal class OnAnimationShowOrientationProperty(fragment:VideoDetailFragment) : MutablePropertyReference0(fragment)  {
    override fun get(): Any? = (receiver as VideoDetailFragment).orientationEventListener
    /**
     * Null throws (the property is lateinit); a value of any other type throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as VideoDetailFragment).orientationEventListener = value as OrientationEventListener
    }

    override val name: String
        get() = "orientationEventListener"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(VideoDetailFragment::class.java)

    /**
     * Getter name plus the JVM return-type descriptor of the property.
     */
    override fun getSignature(): String = "getOrientationEventListener()Landroid/view/OrientationEventListener;"
}
