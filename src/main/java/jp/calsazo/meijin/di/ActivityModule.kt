/*
 * Dagger module that hands the Activity given at construction to the graph, one instance per
 * UiScope component.
 */
package jp.calsazo.meijin.di

import android.app.Activity

import dagger.Module
import dagger.Provides

import jp.calsazo.meijin.di.scope.UiScope

@Module
class ActivityModule(private val activity: Activity) {

	@UiScope
	@Provides
	fun provideActivity(): Activity = activity

}
