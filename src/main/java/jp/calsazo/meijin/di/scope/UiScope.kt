/*
 * Declares a runtime-retained annotation with no members, so reflection can read it.
 */
package jp.calsazo.meijin.di.scope

@Retention(AnnotationRetention.RUNTIME)
annotation class UiScope
