/*
 * Dagger factory for StoreClient, which AppModule.provideStoreClient builds from a
 * SharedPreferences. get fetches the preferences from sharedPreferencesProvider and passes them to
 * the module, rejecting a null StoreClient with Preconditions.checkNotNull. create builds the
 * factory from a module and a provider, and the static proxy calls the module with preferences the
 * caller already holds.
 */
package jp.calsazo.meijin.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.StoreClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideStoreClientFactory implements Factory<StoreClient> {
  private final AppModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public AppModule_ProvideStoreClientFactory(AppModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public StoreClient get() {
    // The module runs on each call, so repeated get calls may return separate StoreClient objects
    // unless the component caches them.
    return Preconditions.checkNotNull(module.provideStoreClient(sharedPreferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideStoreClientFactory create(AppModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new AppModule_ProvideStoreClientFactory(module, sharedPreferencesProvider);
  }

  public static StoreClient proxyProvideStoreClient(AppModule instance,
      SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNull(instance.provideStoreClient(sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
