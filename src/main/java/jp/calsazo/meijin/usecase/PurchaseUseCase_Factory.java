/*
 * Produces PurchaseUseCase objects, each given the ApiStores from a stored provider.
 */
package jp.calsazo.meijin.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.calsazo.meijin.api.ApiStores;

public final class PurchaseUseCase_Factory implements Factory<PurchaseUseCase> {
  private final Provider<ApiStores> apiServiceProvider;

  public PurchaseUseCase_Factory(Provider<ApiStores> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public PurchaseUseCase get() {
    // Nothing is cached: two get calls create two PurchaseUseCase objects, each with whatever
    // ApiStores the provider hands back at that time.
    return new PurchaseUseCase(apiServiceProvider.get());
  }

  public static PurchaseUseCase_Factory create(Provider<ApiStores> apiServiceProvider) {
    return new PurchaseUseCase_Factory(apiServiceProvider);
  }
}
