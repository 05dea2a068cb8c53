/*
 * Builds HomeNewUseCase instances from a provided ApiStores.
 */
package jp.calsazo.meijin.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.calsazo.meijin.api.ApiStores;

public final class HomeNewUseCase_Factory implements Factory<HomeNewUseCase> {
  private final Provider<ApiStores> apiServiceProvider;

  public HomeNewUseCase_Factory(Provider<ApiStores> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public HomeNewUseCase get() {
    // Every get call returns a separate HomeNewUseCase and runs apiServiceProvider.get again, so
    // this factory adds no caching of its own.
    return new HomeNewUseCase(apiServiceProvider.get());
  }

  public static HomeNewUseCase_Factory create(Provider<ApiStores> apiServiceProvider) {
    return new HomeNewUseCase_Factory(apiServiceProvider);
  }
}
