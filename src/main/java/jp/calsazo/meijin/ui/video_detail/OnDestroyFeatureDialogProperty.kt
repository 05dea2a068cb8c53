/*
 * Gives get and set access to one VideoDetailFragment's featureDialog through Kotlin's bound
 * mutable property reference type.
 */
package jp.calsazo.meijin.ui.video_detail

import jp.calsazo.meijin.widget.FeatureDialogFragment
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * The fragment is held as the bound receiver, and each accessor casts it back to
 * VideoDetailFragment before reaching featureDialog.
 */
internal class OnDestroyFeatureDialogProperty(fragment:VideoDetailFragment) : MutablePropertyReference0(fragment)  {
    override fun get(): Any? = (receiver as VideoDetailFragment).featureDialog
    /**
     * Null throws (the property is lateinit); a non-FeatureDialogFragment value throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as VideoDetailFragment).featureDialog = value as FeatureDialogFragment
    }

    override val name: String
        get() = "featureDialog"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(VideoDetailFragment::class.java)

    /**
     * Getter name plus the JVM return-type descriptor of featureDialog, a FeatureDialogFragment.
     */
    override fun getSignature(): String = "getFeatureDialog()Ljp/calsazo/meijin/widget/FeatureDialogFragment;"
}
