/*
 * Dagger module that exposes the messaging service instance given at construction, so bindings in
 * ServiceComponent can depend on that same instance.
 */
package jp.calsazo.meijin.di

import dagger.Module
import dagger.Provides

import jp.calsazo.meijin.di.scope.UiScope
import jp.calsazo.meijin.helper.MeijinMessagingService

@Module
class ServiceModule(private val firebaseMessagingService: MeijinMessagingService) {

	@UiScope
	@Provides
	fun provideFirebaseMessagingService(): MeijinMessagingService = firebaseMessagingService

}
