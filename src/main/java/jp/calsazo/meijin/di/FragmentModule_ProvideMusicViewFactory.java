/*
 * Supplies a MusicView by calling FragmentModule.provideMusicView, which needs no arguments. get()
 * calls the module on every request, create wraps the constructor, and the static proxy calls the
 * method on a given module instance directly.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.calsazo.meijin.view.MusicView;

public final class FragmentModule_ProvideMusicViewFactory implements Factory<MusicView> {
  private final FragmentModule module;

  public FragmentModule_ProvideMusicViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public MusicView get() {
    // Null from the module is rejected with a NullPointerException rather than reaching the
    // injection site.
    return Preconditions.checkNotNull(
        module.provideMusicView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvideMusicViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvideMusicViewFactory(module);
  }

  /** Proxies {@link FragmentModule#provideMusicView()}. */
  public static MusicView proxyProvideMusicView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideMusicView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
