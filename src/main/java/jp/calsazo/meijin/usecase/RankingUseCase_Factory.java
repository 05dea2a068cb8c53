/*
 * Builds RankingUseCase instances from an ApiStores supplied by a provider.
 */
package jp.calsazo.meijin.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.calsazo.meijin.api.ApiStores;

public final class RankingUseCase_Factory implements Factory<RankingUseCase> {
  private final Provider<ApiStores> apiServiceProvider;

  public RankingUseCase_Factory(Provider<ApiStores> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public RankingUseCase get() {
    // The provider is read lazily, on each get, and each call wraps its result in a new
    // RankingUseCase.
    return new RankingUseCase(apiServiceProvider.get());
  }

  public static RankingUseCase_Factory create(Provider<ApiStores> apiServiceProvider) {
    return new RankingUseCase_Factory(apiServiceProvider);
  }
}
