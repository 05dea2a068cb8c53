/*
 * Dagger factory for the Retrofit instance that AppModule.provideRetrofit builds from an
 * application interceptor, an HTTP logging interceptor, a Gson converter factory and a
 * TokenAuthenticator. The constructor stores the module and four providers. get resolves the
 * providers in that order and passes their values to the module, and the static proxy does the
 * same with values supplied directly. In both paths, Preconditions.checkNotNull turns a null
 * Retrofit from the module into a NullPointerException.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.calsazo.meijin.api.TokenAuthenticator;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final AppModule module;

  private final Provider<Interceptor> applicationInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  // This is the one input the ApiStoresRefreshToken factory does not take; the other three
  // dependencies are the same types.
  private final Provider<TokenAuthenticator> tokenAuthenticatorProvider;

  public AppModule_ProvideRetrofitFactory(AppModule module,
      Provider<Interceptor> applicationInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<TokenAuthenticator> tokenAuthenticatorProvider) {
    this.module = module;
    this.applicationInterceptorProvider = applicationInterceptorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.tokenAuthenticatorProvider = tokenAuthenticatorProvider;
  }

  @Override
  public Retrofit get() {
    // Provider calls run left to right, so an exception from an earlier provider stops the later
    // ones and the module is never reached.
    return Preconditions.checkNotNull(module.provideRetrofit(applicationInterceptorProvider.get(), loggingInterceptorProvider.get(), gsonConverterFactoryProvider.get(), tokenAuthenticatorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideRetrofitFactory create(AppModule module,
      Provider<Interceptor> applicationInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<TokenAuthenticator> tokenAuthenticatorProvider) {
    return new AppModule_ProvideRetrofitFactory(module, applicationInterceptorProvider, loggingInterceptorProvider, gsonConverterFactoryProvider, tokenAuthenticatorProvider);
  }

  public static Retrofit proxyProvideRetrofit(AppModule instance, Interceptor applicationInterceptor,
      HttpLoggingInterceptor loggingInterceptor, GsonConverterFactory gsonConverterFactory,
      TokenAuthenticator tokenAuthenticator) {
    // Skips the providers and uses the four given values as they are, with the same null check on
    // the result.
    return Preconditions.checkNotNull(instance.provideRetrofit(applicationInterceptor, loggingInterceptor, gsonConverterFactory, tokenAuthenticator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
