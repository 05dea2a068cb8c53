/*
 * Dagger factory that builds the ApiStoresRefreshToken service by calling
 * AppModule.provideApiStoresRefreshToken with an application interceptor, an HTTP logging
 * interceptor and a Gson converter factory. get resolves the three providers in that order on each
 * call and hands the results to the module. It keeps no instance of its own, so any reuse depends
 * on the providers and the module. Both get and the static proxy method reject a null result
 * through Preconditions.checkNotNull.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.calsazo.meijin.api.ApiStoresRefreshToken;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideApiStoresRefreshTokenFactory implements Factory<ApiStoresRefreshToken> {
  private final AppModule module;

  private final Provider<Interceptor> applicationInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  public AppModule_ProvideApiStoresRefreshTokenFactory(AppModule module,
      Provider<Interceptor> applicationInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
    this.module = module;
    this.applicationInterceptorProvider = applicationInterceptorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
  }

  @Override
  public ApiStoresRefreshToken get() {
    // The providers are resolved left to right before the module runs. If the module returns null,
    // checkNotNull throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideApiStoresRefreshToken(applicationInterceptorProvider.get(), loggingInterceptorProvider.get(), gsonConverterFactoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideApiStoresRefreshTokenFactory create(AppModule module,
      Provider<Interceptor> applicationInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
    return new AppModule_ProvideApiStoresRefreshTokenFactory(module, applicationInterceptorProvider, loggingInterceptorProvider, gsonConverterFactoryProvider);
  }

  public static ApiStoresRefreshToken proxyProvideApiStoresRefreshToken(AppModule instance,
      Interceptor applicationInterceptor, HttpLoggingInterceptor loggingInterceptor,
      GsonConverterFactory gsonConverterFactory) {
    // Makes the same call as get but takes ready-made arguments, for callers that already hold the
    // dependencies rather than providers.
    return Preconditions.checkNotNull(instance.provideApiStoresRefreshToken(applicationInterceptor, loggingInterceptor, gsonConverterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
