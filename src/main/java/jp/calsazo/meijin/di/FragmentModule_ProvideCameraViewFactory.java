/*
 * Supplies a CameraView from FragmentModule.provideCameraView, which takes no arguments. get()
 * calls the module on every request, create wraps the constructor, and the static proxy calls a
 * given module instance directly.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.calsazo.meijin.view.CameraView;

public final class FragmentModule_ProvideCameraViewFactory implements Factory<CameraView> {
  private final FragmentModule module;

  public FragmentModule_ProvideCameraViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public CameraView get() {
    // A null from the module becomes a NullPointerException carrying the message below rather than
    // reaching the injection site.
    return Preconditions.checkNotNull(
        module.provideCameraView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvideCameraViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvideCameraViewFactory(module);
  }

  /** Proxies {@link FragmentModule#provideCameraView()}. */
  public static CameraView proxyProvideCameraView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideCameraView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
