/*
 * Creates HashTagVideoUseCase objects on demand, each given the ApiStores from the stored
 * provider.
 */
package jp.calsazo.meijin.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.calsazo.meijin.api.ApiStores;

public final class HashTagVideoUseCase_Factory implements Factory<HashTagVideoUseCase> {
  private final Provider<ApiStores> apiServiceProvider;

  public HashTagVideoUseCase_Factory(Provider<ApiStores> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public HashTagVideoUseCase get() {
    return new HashTagVideoUseCase(apiServiceProvider.get());
  }

  public static HashTagVideoUseCase_Factory create(Provider<ApiStores> apiServiceProvider) {
    // Works like the constructor and keeps the provider unread, so creating the factory does not
    // yet touch ApiStores.
    return new HashTagVideoUseCase_Factory(apiServiceProvider);
  }
}
