/*
 * Supplies a HashTagView by delegating to FragmentModule.provideHashTagView with no arguments.
 * get() calls the module once per request without caching; create wraps the constructor, and the
 * static proxy calls the method on a given module instance.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.calsazo.meijin.view.HashTagView;

public final class FragmentModule_ProvideHashTagViewFactory implements Factory<HashTagView> {
  private final FragmentModule module;

  public FragmentModule_ProvideHashTagViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public HashTagView get() {
    // If the module returns null, a NullPointerException with this message is thrown before any
    // injection takes place.
    return Preconditions.checkNotNull(
        module.provideHashTagView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvideHashTagViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvideHashTagViewFactory(module);
  }

  /** Proxies {@link FragmentModule#provideHashTagView()}. */
  public static HashTagView proxyProvideHashTagView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideHashTagView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
