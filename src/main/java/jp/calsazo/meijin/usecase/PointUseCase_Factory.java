/*
 * Builds PointUseCase objects on request from a provided ApiStores.
 */
package jp.calsazo.meijin.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.calsazo.meijin.api.ApiStores;

public final class PointUseCase_Factory implements Factory<PointUseCase> {
  private final Provider<ApiStores> apiServiceProvider;

  public PointUseCase_Factory(Provider<ApiStores> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public PointUseCase get() {
    // Each call returns a new PointUseCase, with the ApiStores fetched at that moment instead of
    // when the factory was built.
    return new PointUseCase(apiServiceProvider.get());
  }

  public static PointUseCase_Factory create(Provider<ApiStores> apiServiceProvider) {
    return new PointUseCase_Factory(apiServiceProvider);
  }
}
