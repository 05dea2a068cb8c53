/*
 * Connects FragmentModule's VideoDetailView binding to the component. get() calls
 * provideVideoDetailView() on the stored module and throws NullPointerException on a null result.
 * A fragment that is not a VideoDetailView surfaces as ClassCastException from that call.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.calsazo.meijin.view.VideoDetailView;

/**
 * Returns whatever FragmentModule.provideVideoDetailView() yields. The module is the only input,
 * and no result is cached between get() calls.
 */
public final class FragmentModule_ProvideVideoDetailViewFactory implements Factory<VideoDetailView> {
  private final FragmentModule module;

  public FragmentModule_ProvideVideoDetailViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public VideoDetailView get() {
    return Preconditions.checkNotNull(
        module.provideVideoDetailView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvideVideoDetailViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvideVideoDetailViewFactory(module);
  }

  /** Proxies {@link FragmentModule#provideVideoDetailView()}. */
  public static VideoDetailView proxyProvideVideoDetailView(FragmentModule instance) {
    // Does the same as get() for a module passed in directly, so no factory instance is needed.
    return Preconditions.checkNotNull(
        instance.provideVideoDetailView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
