/*
 * Supplies a TokenAuthenticator to the Dagger graph by passing a UserCtrl and a
 * RefreshTokenUseCase to AppModule.provideTokenAuthenticator. The constructor only stores the
 * module and the two providers. Nothing is resolved until get(), which asks both providers on
 * every call. The static proxy skips the providers and takes ready-made arguments. Both paths
 * reject a null result from the module.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.calsazo.meijin.api.TokenAuthenticator;
import jp.calsazo.meijin.usecase.RefreshTokenUseCase;
import jp.calsazo.meijin.utils.UserCtrl;

public final class AppModule_ProvideTokenAuthenticatorFactory implements Factory<TokenAuthenticator> {
  /**
   * Module whose provideTokenAuthenticator builds the result; it is only called from get() or the
   * proxy, never at construction.
   */
  private final AppModule module;

  private final Provider<UserCtrl> userCtrlProvider;

  private final Provider<RefreshTokenUseCase> refreshTokenUseCaseProvider;

  public AppModule_ProvideTokenAuthenticatorFactory(AppModule module,
      Provider<UserCtrl> userCtrlProvider,
      Provider<RefreshTokenUseCase> refreshTokenUseCaseProvider) {
    this.module = module;
    this.userCtrlProvider = userCtrlProvider;
    this.refreshTokenUseCaseProvider = refreshTokenUseCaseProvider;
  }

  @Override
  public TokenAuthenticator get() {
    // Nothing is cached here: each call resolves the user control first and the refresh use case
    // second (Java's left-to-right argument order), then invokes the module again. A null return
    // throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideTokenAuthenticator(userCtrlProvider.get(), refreshTokenUseCaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideTokenAuthenticatorFactory create(AppModule module,
      Provider<UserCtrl> userCtrlProvider,
      Provider<RefreshTokenUseCase> refreshTokenUseCaseProvider) {
    return new AppModule_ProvideTokenAuthenticatorFactory(
        module, userCtrlProvider, refreshTokenUseCaseProvider);
  }

  /** Proxies {@link AppModule#provideTokenAuthenticator(UserCtrl, RefreshTokenUseCase)}. */
  public static TokenAuthenticator proxyProvideTokenAuthenticator(AppModule instance,
      UserCtrl userCtrl, RefreshTokenUseCase refreshTokenUseCase) {
    // Same null check as get(), for callers that already hold both dependencies and do not go
    // through providers.
    return Preconditions.checkNotNull(
        instance.provideTokenAuthenticator(userCtrl, refreshTokenUseCase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
