/*
 * Builds a Retrofit instance by handing five dependencies to AppModule.provideUseCacheRetrofit: an
 * Android Context, an application Interceptor, an HttpLoggingInterceptor, a GsonConverterFactory
 * and a TokenAuthenticator. The constructor stores the module and one Provider per dependency and
 * resolves none of them. On each get(), every provider is pulled and the module is called once.
 * The static create method builds the same factory, and the static proxy calls the module directly
 * with concrete arguments. Either path turns a null from the module into a NullPointerException.
 */
package jp.calsazo.meijin.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.calsazo.meijin.api.TokenAuthenticator;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class AppModule_ProvideUseCacheRetrofitFactory implements Factory<Retrofit> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  /**
   * Typed as the general okhttp3 Interceptor, so it is a separate binding from the
   * HttpLoggingInterceptor held in the next field, even though both are interceptors.
   */
  private final Provider<Interceptor> applicationInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  /**
   * Authenticator handed to the module alongside the interceptors; its own construction needs a
   * UserCtrl and a RefreshTokenUseCase.
   */
  private final Provider<TokenAuthenticator> tokenAuthenticatorProvider;

  public AppModule_ProvideUseCacheRetrofitFactory(AppModule module,
      Provider<Context> contextProvider,
      Provider<Interceptor> applicationInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<TokenAuthenticator> tokenAuthenticatorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.applicationInterceptorProvider = applicationInterceptorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.tokenAuthenticatorProvider = tokenAuthenticatorProvider;
  }

  @Override
  public Retrofit get() {
    // Providers are read in argument order, context first and authenticator last, on every call
    // with no caching. Each get() therefore returns whatever provideUseCacheRetrofit builds from
    // the current provider results. A null from the module throws with the message below.
    return Preconditions.checkNotNull(
        module.provideUseCacheRetrofit(
            contextProvider.get(),
            applicationInterceptorProvider.get(),
            loggingInterceptorProvider.get(),
            gsonConverterFactoryProvider.get(),
            tokenAuthenticatorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideUseCacheRetrofitFactory create(AppModule module,
      Provider<Context> contextProvider,
      Provider<Interceptor> applicationInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<TokenAuthenticator> tokenAuthenticatorProvider) {
    return new AppModule_ProvideUseCacheRetrofitFactory(
        module,
        contextProvider,
        applicationInterceptorProvider,
        loggingInterceptorProvider,
        gsonConverterFactoryProvider,
        tokenAuthenticatorProvider);
  }

  /**
   * Proxies {@link AppModule#provideUseCacheRetrofit(Context, Interceptor, HttpLoggingInterceptor,
   * GsonConverterFactory, TokenAuthenticator)}.
   */
  public static Retrofit proxyProvideUseCacheRetrofit(AppModule instance,
      Context context,
      Interceptor applicationInterceptor,
      HttpLoggingInterceptor loggingInterceptor,
      GsonConverterFactory gsonConverterFactory,
      TokenAuthenticator tokenAuthenticator) {
    // Lets callers supply already-resolved dependencies. The module is still invoked exactly once
    // per call, and a null result is still rejected.
    return Preconditions.checkNotNull(
        instance.provideUseCacheRetrofit(
            context,
            applicationInterceptor,
            loggingInterceptor,
            gsonConverterFactory,
            tokenAuthenticator),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
