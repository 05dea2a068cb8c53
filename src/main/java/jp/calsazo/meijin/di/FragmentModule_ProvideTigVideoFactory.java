package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.calsazo.meijin.view.TigVideoView;

/**
 * Returns whatever FragmentModule.provideTigVideo() yields. The module is the only input, and no
 * result is cached between get() calls.
 */
public final class FragmentModule_ProvideTigVideoFactory implements Factory<TigVideoView> {
  private final FragmentModule module;

  public FragmentModule_ProvideTigVideoFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public TigVideoView get() {
    return Preconditions.checkNotNull(
        module.provideTigVideo(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvideTigVideoFactory create(FragmentModule module) {
    return new FragmentModule_ProvideTigVideoFactory(module);
  }

  /** Proxies {@link FragmentModule#provideTigVideo()}. */
  public static TigVideoView proxyProvideTigVideo(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideTigVideo(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
