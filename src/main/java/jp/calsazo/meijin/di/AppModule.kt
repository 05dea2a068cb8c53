/*
 * Wires the app's dependencies. The Application serves as the Context, which opens the shared
 * preferences behind StoreClient and UserCtrl. UserCtrl feeds both the Authorization interceptor
 * and the TokenAuthenticator. Two OkHttp stacks are built: a short one for the refresh-token API,
 * and a fuller one shared by the plain and the cached Retrofit, which adds EmptyBodyInterceptor,
 * the authenticator and the Rx error adapter. Interceptors run in the order they are added, so the
 * header and the server redirection are in place before the logging interceptor sees the request.
 */
package jp.calsazo.meijin.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import com.google.firebase.analytics.FirebaseAnalytics

import dagger.Module
import dagger.Provides

import java.io.File

import javax.inject.Named
import javax.inject.Singleton

import jp.calsazo.meijin.api.ApiStores
import jp.calsazo.meijin.api.ApiStoresRefreshToken
import jp.calsazo.meijin.api.EmptyBodyInterceptor
import jp.calsazo.meijin.api.ServerSetting
import jp.calsazo.meijin.api.TokenAuthenticator
import jp.calsazo.meijin.api.error.RxErrorHandlingCallAdapterFactory
import jp.calsazo.meijin.helper.StoreClient
import jp.calsazo.meijin.usecase.RefreshTokenUseCase
import jp.calsazo.meijin.utils.Constant
import jp.calsazo.meijin.utils.UserCtrl
import jp.calsazo.meijin.widget.ShareToSNS

import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * App-wide bindings: storage, session, analytics and the HTTP stack of the API. Every client also
 * carries ServerSetting, so the "meijin.server" property redirects all of its requests.
 */
@Module
class AppModule {

    /**
     * Unscoped, but it returns the same Application object each time, so every Context consumer
     * gets the application context.
     */
    @Provides
    fun provideContext(application: Application): Context = application

    /**
     * Unscoped. Android keeps one SharedPreferences instance per name in a process, so repeated
     * calls return that same instance.
     */
    @Provides
    fun provideSharedPreference(context: Context): SharedPreferences =
        context.getSharedPreferences(Constant.PREFERENCE_NAME, Context.MODE_PRIVATE)

    @Singleton
    @Provides
    fun provideStoreClient(sharedPreferences: SharedPreferences): StoreClient = StoreClient(sharedPreferences)

    @Singleton
    @Provides
    fun provideUserCtrl(storeClient: StoreClient): UserCtrl = UserCtrl(storeClient)

    @Singleton
    @Provides
    fun provideFirebaseAnalytics(context: Context): FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * Sends the stored access token as a Bearer header while a user is logged in.
     */
    @Provides
    fun provideApplicationInterceptor(userCtrl: UserCtrl): Interceptor = Interceptor { chain ->
        val builder = chain.request().newBuilder()
        // The check runs on every request, so logging in or out takes effect on the next call
        // without rebuilding the client. A guest's requests go out without an Authorization
        // header.
        if (userCtrl.isUserLogged()) {
            builder.header("Authorization", "Bearer " + userCtrl.getAccessToken())
        }
        chain.proceed(builder.build())
    }

    /**
     * BASIC logs only the request and response lines, not headers or bodies, so the Authorization
     * header does not appear in the log.
     */
    @Singleton
    @Provides
    fun provideLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)

    @Singleton
    @Provides
    fun provideGsonConverterFactory(): GsonConverterFactory = GsonConverterFactory.create()

    /**
     * Own client without the TokenAuthenticator: the authenticator itself calls this API.
     */
    @Singleton
    @Provides
    fun provideApiStoresRefreshToken(
        applicationInterceptor: Interceptor,
        loggingInterceptor: HttpLoggingInterceptor,
        gsonConverterFactory: GsonConverterFactory
    ): ApiStoresRefreshToken {
        // No call adapter factory is added here, so ApiStoresRefreshToken methods must use
        // Retrofit's built-in return types such as Call.
        val client = OkHttpClient.Builder()
            .addInterceptor(applicationInterceptor)
            .addInterceptor(ServerSetting)
            .addInterceptor(loggingInterceptor)
            .build()
        return Retrofit.Builder()
            .baseUrl(Constant.URL_API)
            .client(client)
            .addConverterFactory(gsonConverterFactory)
            .build()
            .create(ApiStoresRefreshToken::class.java)
    }

    @Singleton
    @Provides
    fun provideRefreshTokenUseCase(apiStores: ApiStoresRefreshToken): RefreshTokenUseCase =
        RefreshTokenUseCase(apiStores)

    /**
     * One singleton authenticator is handed to both Retrofit instances built by buildRetrofit.
     */
    @Singleton
    @Provides
    fun provideTokenAuthenticator(userCtrl: UserCtrl, refreshTokenUseCase: RefreshTokenUseCase): TokenAuthenticator =
        TokenAuthenticator(userCtrl, refreshTokenUseCase)

    @Singleton
    @Provides
    fun provideRetrofit(
        applicationInterceptor: Interceptor,
        loggingInterceptor: HttpLoggingInterceptor,
        gsonConverterFactory: GsonConverterFactory,
        tokenAuthenticator: TokenAuthenticator
    ): Retrofit = buildRetrofit(
        OkHttpClient.Builder(), applicationInterceptor, loggingInterceptor, gsonConverterFactory, tokenAuthenticator
    )

    /**
     * The same API stack with an HTTP cache in the app's cache folder.
     */
    @Singleton
    @Provides
    @Named("useCache")
    fun provideUseCacheRetrofit(
        context: Context,
        applicationInterceptor: Interceptor,
        loggingInterceptor: HttpLoggingInterceptor,
        gsonConverterFactory: GsonConverterFactory,
        tokenAuthenticator: TokenAuthenticator
    ): Retrofit = buildRetrofit(
        OkHttpClient.Builder().cache(Cache(File(context.cacheDir, "http_cache"), CACHE_SIZE)),
        applicationInterceptor, loggingInterceptor, gsonConverterFactory, tokenAuthenticator
    )

    /**
     * Shared by both Retrofit providers. The builder passed in either already carries the cache or
     * does not, and everything else is identical.
     */
    private fun buildRetrofit(
        builder: OkHttpClient.Builder,
        applicationInterceptor: Interceptor,
        loggingInterceptor: HttpLoggingInterceptor,
        gsonConverterFactory: GsonConverterFactory,
        tokenAuthenticator: TokenAuthenticator
    ): Retrofit {
        // OkHttp asks the authenticator for a new request when a response comes back 401
        // Unauthorized.
        val client = builder
            .addInterceptor(applicationInterceptor)
            .addInterceptor(ServerSetting)
            .addInterceptor(EmptyBodyInterceptor())
            .addInterceptor(loggingInterceptor)
            .authenticator(tokenAuthenticator)
            .build()
        // Constant.URL_API is the base for relative paths. ServerSetting may still move each
        // request to another host.
        return Retrofit.Builder()
            .baseUrl(Constant.URL_API)
            .client(client)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
            .build()
    }

    @Singleton
    @Provides
    fun provideApiService(retrofit: Retrofit): ApiStores = retrofit.create(ApiStores::class.java)

    @Singleton
    @Provides
    fun provideShareToSNS(ctx: Context): ShareToSNS = ShareToSNS(ctx)

    companion object {
        // 10 × 1024 × 1024 = 10,485,760 bytes, a 10 MiB cap. OkHttp evicts older entries once the
        // cache exceeds it.
        private const val CACHE_SIZE = 10L * 1024 * 1024
    }
}
