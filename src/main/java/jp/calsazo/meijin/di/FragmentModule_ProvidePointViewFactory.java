/*
 * Supplies a PointView from FragmentModule.providePointView, which takes no arguments. Every get()
 * calls the module afresh, create wraps the constructor, and the static proxy calls the method on
 * a given module instance directly.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.calsazo.meijin.view.PointView;

public final class FragmentModule_ProvidePointViewFactory implements Factory<PointView> {
  private final FragmentModule module;

  public FragmentModule_ProvidePointViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public PointView get() {
    // A null from the module is converted into a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providePointView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvidePointViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvidePointViewFactory(module);
  }

  /** Proxies {@link FragmentModule#providePointView()}. */
  public static PointView proxyProvidePointView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.providePointView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
