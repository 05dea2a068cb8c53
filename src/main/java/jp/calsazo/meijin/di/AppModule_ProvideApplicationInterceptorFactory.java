/*
 * Dagger factory for the OkHttp Interceptor that AppModule.provideApplicationInterceptor makes
 * from a UserCtrl. Each get call fetches UserCtrl from its provider and asks the module for an
 * interceptor, rejecting null via Preconditions.checkNotNull. create and the static proxy method
 * offer the same with providers or with ready values.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.calsazo.meijin.utils.UserCtrl;

import okhttp3.Interceptor;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideApplicationInterceptorFactory implements Factory<Interceptor> {
  private final AppModule module;

  private final Provider<UserCtrl> userCtrlProvider;

  public AppModule_ProvideApplicationInterceptorFactory(AppModule module,
      Provider<UserCtrl> userCtrlProvider) {
    this.module = module;
    this.userCtrlProvider = userCtrlProvider;
  }

  @Override
  public Interceptor get() {
    // A null from the module throws NullPointerException here instead of being injected.
    return Preconditions.checkNotNull(module.provideApplicationInterceptor(userCtrlProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideApplicationInterceptorFactory create(AppModule module,
      Provider<UserCtrl> userCtrlProvider) {
    return new AppModule_ProvideApplicationInterceptorFactory(module, userCtrlProvider);
  }

  public static Interceptor proxyProvideApplicationInterceptor(AppModule instance,
      UserCtrl userCtrl) {
    return Preconditions.checkNotNull(instance.provideApplicationInterceptor(userCtrl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
