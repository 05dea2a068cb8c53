/*
 * Supplies PostVideoUseCase instances built around the ApiStores its provider returns.
 */
package jp.calsazo.meijin.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.calsazo.meijin.api.ApiStores;

public final class PostVideoUseCase_Factory implements Factory<PostVideoUseCase> {
  private final Provider<ApiStores> apiServiceProvider;

  public PostVideoUseCase_Factory(Provider<ApiStores> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public PostVideoUseCase get() {
    // Each get constructs a fresh PostVideoUseCase and reads the provider again; this class keeps
    // no instance between calls.
    return new PostVideoUseCase(apiServiceProvider.get());
  }

  public static PostVideoUseCase_Factory create(Provider<ApiStores> apiServiceProvider) {
    return new PostVideoUseCase_Factory(apiServiceProvider);
  }
}
