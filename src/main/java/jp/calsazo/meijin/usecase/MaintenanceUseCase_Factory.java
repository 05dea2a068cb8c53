/*
 * Builds MaintenanceUseCase instances, each passed the ApiStores from apiMaintenanceProvider.
 */
package jp.calsazo.meijin.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.calsazo.meijin.api.ApiStores;

public final class MaintenanceUseCase_Factory implements Factory<MaintenanceUseCase> {
  private final Provider<ApiStores> apiMaintenanceProvider;

  public MaintenanceUseCase_Factory(Provider<ApiStores> apiMaintenanceProvider) {
    this.apiMaintenanceProvider = apiMaintenanceProvider;
  }

  @Override
  public MaintenanceUseCase get() {
    // The ApiStores is requested from the provider on every get, and a new MaintenanceUseCase is
    // returned each time; the factory itself caches nothing.
    return new MaintenanceUseCase(apiMaintenanceProvider.get());
  }

  public static MaintenanceUseCase_Factory create(Provider<ApiStores> apiMaintenanceProvider) {
    return new MaintenanceUseCase_Factory(apiMaintenanceProvider);
  }
}
