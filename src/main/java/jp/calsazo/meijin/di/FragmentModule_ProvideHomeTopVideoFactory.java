/*
 * Supplies a HomeTopView, obtained from the module method named provideHomeTopVideo, which takes
 * no arguments. Each get() calls that method again. create builds a factory over the same module,
 * and the static proxy calls the method on a supplied instance.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.calsazo.meijin.view.HomeTopView;

public final class FragmentModule_ProvideHomeTopVideoFactory implements Factory<HomeTopView> {
  private final FragmentModule module;

  public FragmentModule_ProvideHomeTopVideoFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public HomeTopView get() {
    // The result type is HomeTopView even though the module method is named provideHomeTopVideo; a
    // null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideHomeTopVideo(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvideHomeTopVideoFactory create(FragmentModule module) {
    return new FragmentModule_ProvideHomeTopVideoFactory(module);
  }

  /** Proxies {@link FragmentModule#provideHomeTopVideo()}. */
  public static HomeTopView proxyProvideHomeTopVideo(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideHomeTopVideo(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
