/*
 * Dagger factory for RefreshTokenUseCase, which AppModule.provideRefreshTokenUseCase builds from
 * an ApiStoresRefreshToken. get pulls the API service from apiStoresProvider and passes it to the
 * module, throwing NullPointerException through Preconditions.checkNotNull if null comes back.
 * create wraps a module and a provider, and the static proxy skips providers.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.calsazo.meijin.api.ApiStoresRefreshToken;
import jp.calsazo.meijin.usecase.RefreshTokenUseCase;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideRefreshTokenUseCaseFactory implements Factory<RefreshTokenUseCase> {
  private final AppModule module;

  private final Provider<ApiStoresRefreshToken> apiStoresProvider;

  public AppModule_ProvideRefreshTokenUseCaseFactory(AppModule module,
      Provider<ApiStoresRefreshToken> apiStoresProvider) {
    this.module = module;
    this.apiStoresProvider = apiStoresProvider;
  }

  @Override
  public RefreshTokenUseCase get() {
    // The provider is asked again on each get, so each call may receive a different
    // ApiStoresRefreshToken unless that provider reuses one.
    return Preconditions.checkNotNull(module.provideRefreshTokenUseCase(apiStoresProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideRefreshTokenUseCaseFactory create(AppModule module,
      Provider<ApiStoresRefreshToken> apiStoresProvider) {
    return new AppModule_ProvideRefreshTokenUseCaseFactory(module, apiStoresProvider);
  }

  public static RefreshTokenUseCase proxyProvideRefreshTokenUseCase(AppModule instance,
      ApiStoresRefreshToken apiStores) {
    return Preconditions.checkNotNull(instance.provideRefreshTokenUseCase(apiStores), "Cannot return null from a non-@Nullable @Provides method");
  }
}
