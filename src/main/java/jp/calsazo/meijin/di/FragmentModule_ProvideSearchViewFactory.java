/*
 * Supplies a SearchView by calling FragmentModule.provideSearchView, which has no arguments. get()
 * calls the module on every request without caching. create wraps the constructor, and the static
 * proxy invokes the method on a given module instance directly.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.calsazo.meijin.view.SearchView;

public final class FragmentModule_ProvideSearchViewFactory implements Factory<SearchView> {
  private final FragmentModule module;

  public FragmentModule_ProvideSearchViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public SearchView get() {
    // A null from the module becomes a NullPointerException with the message below rather than
    // being injected.
    return Preconditions.checkNotNull(
        module.provideSearchView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvideSearchViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvideSearchViewFactory(module);
  }

  /** Proxies {@link FragmentModule#provideSearchView()}. */
  public static SearchView proxyProvideSearchView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideSearchView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
