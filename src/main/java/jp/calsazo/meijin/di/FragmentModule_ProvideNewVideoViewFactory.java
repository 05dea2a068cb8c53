/*
 * Supplies a HomeNewVideoView from the module method named provideNewVideoView, with no arguments.
 * get() repeats the module call each time without caching. create builds the same factory, and the
 * static proxy calls the method on a supplied module.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.calsazo.meijin.view.HomeNewVideoView;

public final class FragmentModule_ProvideNewVideoViewFactory implements Factory<HomeNewVideoView> {
  private final FragmentModule module;

  public FragmentModule_ProvideNewVideoViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public HomeNewVideoView get() {
    // The bound type is HomeNewVideoView although the method name omits Home; a null result raises
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideNewVideoView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvideNewVideoViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvideNewVideoViewFactory(module);
  }

  /** Proxies {@link FragmentModule#provideNewVideoView()}. */
  public static HomeNewVideoView proxyProvideNewVideoView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideNewVideoView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
