/*
 * Supplies the GsonConverterFactory from AppModule.provideGsonConverterFactory. There is no other
 * input, and each get() calls the module anew.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideGsonConverterFactoryFactory implements Factory<GsonConverterFactory> {
  private final AppModule module;

  public AppModule_ProvideGsonConverterFactoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public GsonConverterFactory get() {
    // A null from the module throws a NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(module.provideGsonConverterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideGsonConverterFactoryFactory create(AppModule module) {
    return new AppModule_ProvideGsonConverterFactoryFactory(module);
  }

  // A static variant that calls the given module directly, with the same null check.
  public static GsonConverterFactory proxyProvideGsonConverterFactory(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideGsonConverterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
