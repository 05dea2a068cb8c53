/*
 * Supplies a PostVideoView by calling FragmentModule.providePostVideoView with no arguments. get()
 * repeats the call for each request, with no caching here. create builds an equivalent factory,
 * and the static proxy invokes the method on a supplied module.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.calsazo.meijin.view.PostVideoView;

public final class FragmentModule_ProvidePostVideoViewFactory implements Factory<PostVideoView> {
  private final FragmentModule module;

  public FragmentModule_ProvidePostVideoViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public PostVideoView get() {
    // The module may not return null; when it does, this throws NullPointerException before the
    // view is injected.
    return Preconditions.checkNotNull(
        module.providePostVideoView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvidePostVideoViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvidePostVideoViewFactory(module);
  }

  /** Proxies {@link FragmentModule#providePostVideoView()}. */
  public static PostVideoView proxyProvidePostVideoView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.providePostVideoView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
