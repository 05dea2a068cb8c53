/*
 * Creates PickUpVideoUseCase instances, each backed by the ApiStores from the held provider.
 */
package jp.calsazo.meijin.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.calsazo.meijin.api.ApiStores;

public final class PickUpVideoUseCase_Factory implements Factory<PickUpVideoUseCase> {
  private final Provider<ApiStores> apiServiceProvider;

  public PickUpVideoUseCase_Factory(Provider<ApiStores> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public PickUpVideoUseCase get() {
    return new PickUpVideoUseCase(apiServiceProvider.get());
  }

  public static PickUpVideoUseCase_Factory create(Provider<ApiStores> apiServiceProvider) {
    // Works like the constructor: the provider is stored unread until the first get builds a use
    // case.
    return new PickUpVideoUseCase_Factory(apiServiceProvider);
  }
}
