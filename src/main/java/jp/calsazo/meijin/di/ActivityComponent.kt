/*
 * Dagger subcomponent that injects MainActivity; its ActivityModule provides the Activity as a
 * UiScope binding.
 */
package jp.calsazo.meijin.di

import dagger.Subcomponent

import jp.calsazo.meijin.MainActivity
import jp.calsazo.meijin.di.scope.UiScope

@UiScope
@Subcomponent(modules = [ActivityModule::class])
interface ActivityComponent {

	fun inject(activity: MainActivity)

	@Subcomponent.Builder
	interface Builder {
		fun activityModule(activityModule: ActivityModule): Builder

		fun build(): ActivityComponent
	}
}
