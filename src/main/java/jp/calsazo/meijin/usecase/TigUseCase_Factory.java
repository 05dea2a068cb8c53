/*
 * Supplies TigUseCase instances, each built from the ApiStores its provider returns.
 */
package jp.calsazo.meijin.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.calsazo.meijin.api.ApiStores;

public final class TigUseCase_Factory implements Factory<TigUseCase> {
  private final Provider<ApiStores> apiServiceProvider;

  public TigUseCase_Factory(Provider<ApiStores> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public TigUseCase get() {
    // Nothing is cached here: every get reads the provider again and constructs another
    // TigUseCase.
    return new TigUseCase(apiServiceProvider.get());
  }

  public static TigUseCase_Factory create(Provider<ApiStores> apiServiceProvider) {
    return new TigUseCase_Factory(apiServiceProvider);
  }
}
