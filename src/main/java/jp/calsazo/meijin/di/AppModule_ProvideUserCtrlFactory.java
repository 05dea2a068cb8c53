/*
 * Supplies a UserCtrl by resolving a StoreClient from its provider and passing it to
 * AppModule.provideUserCtrl. get() repeats this on each call without caching, and create mirrors
 * the constructor. The static proxy takes a StoreClient directly. Both paths throw
 * NullPointerException if the module returns null.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.StoreClient;
import jp.calsazo.meijin.utils.UserCtrl;

public final class AppModule_ProvideUserCtrlFactory implements Factory<UserCtrl> {
  private final AppModule module;

  private final Provider<StoreClient> storeClientProvider;

  public AppModule_ProvideUserCtrlFactory(AppModule module,
      Provider<StoreClient> storeClientProvider) {
    this.module = module;
    this.storeClientProvider = storeClientProvider;
  }

  @Override
  public UserCtrl get() {
    // A fresh StoreClient lookup precedes each module call, so whether instances are shared
    // depends on how that provider is bound, not on this factory.
    return Preconditions.checkNotNull(
        module.provideUserCtrl(storeClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideUserCtrlFactory create(AppModule module,
      Provider<StoreClient> storeClientProvider) {
    return new AppModule_ProvideUserCtrlFactory(module, storeClientProvider);
  }

  /** Proxies {@link AppModule#provideUserCtrl(StoreClient)}. */
  public static UserCtrl proxyProvideUserCtrl(AppModule instance, StoreClient storeClient) {
    return Preconditions.checkNotNull(
        instance.provideUserCtrl(storeClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
