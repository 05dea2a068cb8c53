/*
 * Produces FriendUseCase instances that wrap an ApiStores taken from a provider.
 */
package jp.calsazo.meijin.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.calsazo.meijin.api.ApiStores;

public final class FriendUseCase_Factory implements Factory<FriendUseCase> {
  private final Provider<ApiStores> apiServiceProvider;

  public FriendUseCase_Factory(Provider<ApiStores> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public FriendUseCase get() {
    // The factory holds the provider rather than an ApiStores value, so the API object is fetched
    // on each get, which always returns a new use case.
    return new FriendUseCase(apiServiceProvider.get());
  }

  public static FriendUseCase_Factory create(Provider<ApiStores> apiServiceProvider) {
    return new FriendUseCase_Factory(apiServiceProvider);
  }
}
