/*
 * Lazily builds an activity component from the application's component, handing the activity to
 * its module.
 */
package jp.calsazo.meijin.ext

import android.app.Activity
import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.di.ActivityComponent
import jp.calsazo.meijin.di.ActivityModule

private fun Activity.parentComponent() =
    (application as MeijinApp).component

/**
 * Nothing is built until the first read, and an application that isn't a MeijinApp fails the cast
 * at that point.
 */
fun <C : ActivityComponent> Activity.bindComponent(): Lazy<C> = lazy {
    @Suppress("UNCHECKED_CAST")
    parentComponent().activityComponentBuilder()
        .activityModule(ActivityModule(this))
        .build() as C
}
