/*
 * Supplies a HashTagVideoView from FragmentModule.provideHashTagVideoView, which needs no inputs.
 * Every get() calls the module again, so any reuse of one view instance must come from the module
 * itself. create and the static proxy give the same result without an instance or without a
 * factory.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.calsazo.meijin.view.HashTagVideoView;

public final class FragmentModule_ProvideHashTagVideoViewFactory implements Factory<HashTagVideoView> {
  private final FragmentModule module;

  public FragmentModule_ProvideHashTagVideoViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public HashTagVideoView get() {
    // Null is not allowed as a result; the check throws NullPointerException with the message
    // below.
    return Preconditions.checkNotNull(
        module.provideHashTagVideoView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvideHashTagVideoViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvideHashTagVideoViewFactory(module);
  }

  /** Proxies {@link FragmentModule#provideHashTagVideoView()}. */
  public static HashTagVideoView proxyProvideHashTagVideoView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideHashTagVideoView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
