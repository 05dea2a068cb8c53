/*
 * Builds RefreshTokenUseCase instances, which, unlike the other use-case factories here, take an
 * ApiStoresRefreshToken rather than an ApiStores.
 */
package jp.calsazo.meijin.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.calsazo.meijin.api.ApiStoresRefreshToken;

public final class RefreshTokenUseCase_Factory implements Factory<RefreshTokenUseCase> {
  private final Provider<ApiStoresRefreshToken> apiStoresRefreshTokenProvider;

  public RefreshTokenUseCase_Factory(Provider<ApiStoresRefreshToken> apiStoresRefreshTokenProvider) {
    this.apiStoresRefreshTokenProvider = apiStoresRefreshTokenProvider;
  }

  @Override
  public RefreshTokenUseCase get() {
    // Each get makes a new use case and fetches the ApiStoresRefreshToken from its provider at
    // that moment, so this factory holds no API object itself.
    return new RefreshTokenUseCase(apiStoresRefreshTokenProvider.get());
  }

  public static RefreshTokenUseCase_Factory create(
      Provider<ApiStoresRefreshToken> apiStoresRefreshTokenProvider) {
    return new RefreshTokenUseCase_Factory(apiStoresRefreshTokenProvider);
  }
}
