/*
 * Builds AccountUseCase instances from an ApiStores supplied by a provider.
 */
package jp.calsazo.meijin.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.calsazo.meijin.api.ApiStores;

public final class AccountUseCase_Factory implements Factory<AccountUseCase> {
  private final Provider<ApiStores> apiServiceProvider;

  public AccountUseCase_Factory(Provider<ApiStores> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public AccountUseCase get() {
    // Each call constructs a new use case and reads the provider only now, so nothing is cached by
    // this factory.
    return new AccountUseCase(apiServiceProvider.get());
  }

  public static AccountUseCase_Factory create(Provider<ApiStores> apiServiceProvider) {
    return new AccountUseCase_Factory(apiServiceProvider);
  }
}
