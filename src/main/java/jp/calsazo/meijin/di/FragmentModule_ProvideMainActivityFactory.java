/*
 * Supplies the MainActivity held or built by FragmentModule.provideMainActivity, which takes no
 * arguments. get() asks the module on each request, so this factory stores no activity reference
 * of its own. create and the static proxy reach the same module method.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.calsazo.meijin.MainActivity;

public final class FragmentModule_ProvideMainActivityFactory implements Factory<MainActivity> {
  private final FragmentModule module;

  public FragmentModule_ProvideMainActivityFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public MainActivity get() {
    // Only the module is held here; the activity is fetched per call, and a null result throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideMainActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvideMainActivityFactory create(FragmentModule module) {
    return new FragmentModule_ProvideMainActivityFactory(module);
  }

  /** Proxies {@link FragmentModule#provideMainActivity()}. */
  public static MainActivity proxyProvideMainActivity(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideMainActivity(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
