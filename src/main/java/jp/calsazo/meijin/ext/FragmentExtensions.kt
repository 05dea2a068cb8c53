/*
 * Lazily builds a fragment component from the application's component, in both extension and
 * plain-function forms, and reads the status bar height in pixels.
 */
package jp.calsazo.meijin.ext

import androidx.fragment.app.Fragment
import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.di.AppComponent
import jp.calsazo.meijin.di.FragmentComponent
import jp.calsazo.meijin.di.FragmentModule

/**
 * Yields null rather than throwing when the application context isn't a MeijinApp.
 */
private fun Fragment.parentComponent(): AppComponent? =
    (requireContext().applicationContext as? MeijinApp)?.component

fun <C : FragmentComponent> Fragment.bindComponent(): Lazy<C> = lazy {
    @Suppress("UNCHECKED_CAST")
    parentComponent()?.fragmentComponentBuilder()
        ?.fragmentModule(FragmentModule(this))
        ?.build() as? C ?: throw NullPointerException("Component Not Found.")
}

/**
 * The same component, for callers that pass the fragment as an argument.
 */
@JvmName("bindComponentOf")
fun <C : FragmentComponent> bindComponent(fragment: Fragment): Lazy<C> = fragment.bindComponent()

fun Fragment.getStatusBarHeight(): Int {
    var statusBarHeight = 0
    // An id of 0 means the platform dimension was not found, so the function returns 0.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        statusBarHeight = resources.getDimensionPixelSize(resourceId)
    }
    return statusBarHeight
}
