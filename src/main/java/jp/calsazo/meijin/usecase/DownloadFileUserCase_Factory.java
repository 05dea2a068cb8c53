/*
 * Supplies DownloadFileUserCase objects, each built around the ApiStores its provider returns.
 */
package jp.calsazo.meijin.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.calsazo.meijin.api.ApiStores;

public final class DownloadFileUserCase_Factory implements Factory<DownloadFileUserCase> {
  private final Provider<ApiStores> apiServiceProvider;

  public DownloadFileUserCase_Factory(Provider<ApiStores> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public DownloadFileUserCase get() {
    // No instance is kept between calls: every get makes a fresh use case and asks the provider
    // for ApiStores at that moment.
    return new DownloadFileUserCase(apiServiceProvider.get());
  }

  public static DownloadFileUserCase_Factory create(Provider<ApiStores> apiServiceProvider) {
    return new DownloadFileUserCase_Factory(apiServiceProvider);
  }
}
