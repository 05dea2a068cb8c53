/*
 * Dagger factory for ShareToSNS, which AppModule.provideShareToSNS produces from a Context. get
 * takes the Context from ctxProvider on each call and hands it to the module. A null result throws
 * NullPointerException through Preconditions.checkNotNull, in get and in the static proxy alike.
 */
package jp.calsazo.meijin.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.calsazo.meijin.widget.ShareToSNS;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideShareToSNSFactory implements Factory<ShareToSNS> {
  private final AppModule module;

  private final Provider<Context> ctxProvider;

  public AppModule_ProvideShareToSNSFactory(AppModule module, Provider<Context> ctxProvider) {
    this.module = module;
    this.ctxProvider = ctxProvider;
  }

  @Override
  public ShareToSNS get() {
    // No instance is kept here, so repeated get calls run the module method each time.
    return Preconditions.checkNotNull(module.provideShareToSNS(ctxProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideShareToSNSFactory create(AppModule module,
      Provider<Context> ctxProvider) {
    return new AppModule_ProvideShareToSNSFactory(module, ctxProvider);
  }

  public static ShareToSNS proxyProvideShareToSNS(AppModule instance, Context ctx) {
    return Preconditions.checkNotNull(instance.provideShareToSNS(ctx), "Cannot return null from a non-@Nullable @Provides method");
  }
}
