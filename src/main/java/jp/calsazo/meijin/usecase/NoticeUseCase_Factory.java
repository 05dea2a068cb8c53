/*
 * Produces NoticeUseCase objects from an ApiStores given by a provider.
 */
package jp.calsazo.meijin.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.calsazo.meijin.api.ApiStores;

public final class NoticeUseCase_Factory implements Factory<NoticeUseCase> {
  private final Provider<ApiStores> apiServiceProvider;

  public NoticeUseCase_Factory(Provider<ApiStores> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public NoticeUseCase get() {
    // Every get builds a new NoticeUseCase and asks the provider again, so any sharing of the
    // ApiStores depends on the provider, not on this class.
    return new NoticeUseCase(apiServiceProvider.get());
  }

  public static NoticeUseCase_Factory create(Provider<ApiStores> apiServiceProvider) {
    return new NoticeUseCase_Factory(apiServiceProvider);
  }
}
