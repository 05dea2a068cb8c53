/*
 * Produces TopPageUseCase objects from a provided ApiStores.
 */
package jp.calsazo.meijin.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.calsazo.meijin.api.ApiStores;

public final class TopPageUseCase_Factory implements Factory<TopPageUseCase> {
  private final Provider<ApiStores> apiServiceProvider;

  public TopPageUseCase_Factory(Provider<ApiStores> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public TopPageUseCase get() {
    // Each call reads apiServiceProvider and builds a separate TopPageUseCase, so every get yields
    // its own instance.
    return new TopPageUseCase(apiServiceProvider.get());
  }

  public static TopPageUseCase_Factory create(Provider<ApiStores> apiServiceProvider) {
    return new TopPageUseCase_Factory(apiServiceProvider);
  }
}
