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
 * The fragment is held as the bound receiver, and every accessor casts it back to
 * VideoDetailFragment before reaching the property.
 */
internal class EditVideoCloseOrientationProperty(fragment:VideoDetailFragment) : MutablePropertyReference0(fragment) {
    override fun get(): Any? = (receiver as VideoDetailFragment).orientationEventListener
    /**
     * Null throws (the property is lateinit); any other non-listener value throws ClassCastException.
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
