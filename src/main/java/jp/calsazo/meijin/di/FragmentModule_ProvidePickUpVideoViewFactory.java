/*
 * Supplies a PickUpVideoView by delegating to FragmentModule.providePickUpVideoView, which has no
 * inputs. get() calls the module once per request and keeps nothing. create returns a factory over
 * the same module, and the static proxy calls the method on a passed-in instance.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.calsazo.meijin.view.PickUpVideoView;

public final class FragmentModule_ProvidePickUpVideoViewFactory
    implements Factory<PickUpVideoView> {
  private final FragmentModule module;

  public FragmentModule_ProvidePickUpVideoViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public PickUpVideoView get() {
    // If the module yields null, this check throws NullPointerException carrying the message below
    // instead of injecting null.
    return Preconditions.checkNotNull(
        module.providePickUpVideoView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvidePickUpVideoViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvidePickUpVideoViewFactory(module);
  }

  /** Proxies {@link FragmentModule#providePickUpVideoView()}. */
  public static PickUpVideoView proxyProvidePickUpVideoView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.providePickUpVideoView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
