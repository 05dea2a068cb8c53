/*
 * Builds VideoDetailUseCase instances around an ApiStores obtained from a provider.
 */
package jp.calsazo.meijin.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.calsazo.meijin.api.ApiStores;

public final class VideoDetailUseCase_Factory implements Factory<VideoDetailUseCase> {
  private final Provider<ApiStores> apiServiceProvider;

  public VideoDetailUseCase_Factory(Provider<ApiStores> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public VideoDetailUseCase get() {
    // Each get makes a fresh VideoDetailUseCase and fetches the ApiStores from the provider at
    // that same moment rather than storing it.
    return new VideoDetailUseCase(apiServiceProvider.get());
  }

  public static VideoDetailUseCase_Factory create(Provider<ApiStores> apiServiceProvider) {
    return new VideoDetailUseCase_Factory(apiServiceProvider);
  }
}
