/*
 * Creates SearchUseCase objects that each receive the ApiStores from the held provider.
 */
package jp.calsazo.meijin.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.calsazo.meijin.api.ApiStores;

public final class SearchUseCase_Factory implements Factory<SearchUseCase> {
  private final Provider<ApiStores> apiServiceProvider;

  public SearchUseCase_Factory(Provider<ApiStores> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public SearchUseCase get() {
    // Returns a new SearchUseCase per call; the ApiStores is requested now, not when the factory
    // was built.
    return new SearchUseCase(apiServiceProvider.get());
  }

  public static SearchUseCase_Factory create(Provider<ApiStores> apiServiceProvider) {
    return new SearchUseCase_Factory(apiServiceProvider);
  }
}
