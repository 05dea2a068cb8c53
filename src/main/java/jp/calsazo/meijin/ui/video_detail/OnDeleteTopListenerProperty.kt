/*
 * Gives get and set access to one VideoDetailFragment's topListener through Kotlin's bound mutable
 * property reference type.
 */
package jp.calsazo.meijin.ui.video_detail

import jp.calsazo.meijin.ui.top.TopListener
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * The fragment is held as the bound receiver, and each accessor casts it back to
 * VideoDetailFragment before reaching topListener.
 */
internal class OnDeleteTopListenerProperty(fragment:VideoDetailFragment) : MutablePropertyReference0(fragment) {
    override fun get(): Any? = (receiver as VideoDetailFragment).topListener
    /**
     * Null throws (the property is lateinit); a non-TopListener value throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as VideoDetailFragment).topListener = value as TopListener
    }

    override val name: String
        get() = "topListener"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(VideoDetailFragment::class.java)

    /**
     * Getter name plus the JVM return-type descriptor of topListener.
     */
    override fun getSignature(): String = "getTopListener()Ljp/calsazo/meijin/ui/top/TopListener;"
}
