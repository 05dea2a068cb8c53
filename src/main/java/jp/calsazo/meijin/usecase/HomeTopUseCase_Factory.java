/*
 * Supplies HomeTopUseCase objects, each wrapping the ApiStores its provider yields.
 */
package jp.calsazo.meijin.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.calsazo.meijin.api.ApiStores;

public final class HomeTopUseCase_Factory implements Factory<HomeTopUseCase> {
  private final Provider<ApiStores> apiServiceProvider;

  public HomeTopUseCase_Factory(Provider<ApiStores> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public HomeTopUseCase get() {
    // Only the provider is stored after construction; each get reads it and builds a new
    // HomeTopUseCase, so two calls give two objects.
    return new HomeTopUseCase(apiServiceProvider.get());
  }

  public static HomeTopUseCase_Factory create(Provider<ApiStores> apiServiceProvider) {
    return new HomeTopUseCase_Factory(apiServiceProvider);
  }
}
