/*
 * Root singleton Dagger component, built with the Application bound as an instance. It injects
 * MeijinApp, exposes UserCtrl, and gives out builders for the activity, fragment and service
 * subcomponents, which inherit its bindings.
 */
package jp.calsazo.meijin.di

import android.app.Application

import dagger.BindsInstance
import dagger.Component

import javax.inject.Singleton

import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.utils.UserCtrl

@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {

	fun inject(application: MeijinApp)

	fun userCtrl(): UserCtrl

	fun activityComponentBuilder(): ActivityComponent.Builder

	fun fragmentComponentBuilder(): FragmentComponent.Builder

	fun serviceComponentBuilder(): ServiceComponent.Builder

	@Component.Builder
	interface Builder {

		@BindsInstance
		fun application(application: Application): Builder

		fun build(): AppComponent
	}
}
