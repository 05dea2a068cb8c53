/*
 * Supplies an AccountView, taken from FragmentModule.provideLoginView, which has no arguments.
 * get() calls the module on every request without caching; create wraps the constructor, and the
 * static proxy invokes a given module instance directly.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.calsazo.meijin.view.AccountView;

public final class FragmentModule_ProvideLoginViewFactory implements Factory<AccountView> {
  private final FragmentModule module;

  public FragmentModule_ProvideLoginViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public AccountView get() {
    // Bound as AccountView although the module method is named provideLoginView; a null return is
    // turned into a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideLoginView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvideLoginViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvideLoginViewFactory(module);
  }

  /** Proxies {@link FragmentModule#provideLoginView()}. */
  public static AccountView proxyProvideLoginView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideLoginView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
