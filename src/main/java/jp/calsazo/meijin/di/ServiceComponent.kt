/*
 * Dagger subcomponent of the app component that injects the messaging service; ServiceModule
 * provides that service under UiScope for the component's lifetime.
 */
package jp.calsazo.meijin.di

import dagger.Subcomponent

import jp.calsazo.meijin.di.scope.UiScope
import jp.calsazo.meijin.helper.MeijinMessagingService

@UiScope
@Subcomponent(modules = [ServiceModule::class])
interface ServiceComponent {

	fun inject(firebaseMessagingService: MeijinMessagingService)

	@Subcomponent.Builder
	interface Builder {
		fun serviceModule(serviceModule: ServiceModule): Builder

		fun build(): ServiceComponent
	}
}
