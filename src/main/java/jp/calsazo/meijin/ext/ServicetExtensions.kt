/*
 * Builds a service component for the messaging service from the application's component, lazily on
 * first access of the returned Lazy.
 */
package jp.calsazo.meijin.ext

import jp.calsazo.meijin.MeijinApp
import jp.calsazo.meijin.di.ServiceComponent
import jp.calsazo.meijin.di.ServiceModule
import jp.calsazo.meijin.helper.MeijinMessagingService

@Suppress("unused", "UNCHECKED_CAST")
fun <C : ServiceComponent> MeijinMessagingService.bindComponent(): Lazy<C> =
    lazy { (parentComponent()?.serviceComponentBuilder()?.serviceModule(ServiceModule(this))?.build() ?: throw NullPointerException("Component Not Found.")) as C }

/**
 * The same component, for callers that pass the service as an argument.
 */
@JvmName("bindComponentOf")
fun <C : ServiceComponent> bindComponent(service: MeijinMessagingService): Lazy<C> = service.bindComponent()

private fun MeijinMessagingService.parentComponent() = (baseContext.applicationContext as? MeijinApp)?.component
