/*
 * Supplies a FriendView by calling FragmentModule.provideFriendView on each get(), with no
 * dependencies and no caching. create returns a new factory over the same module, and the static
 * proxy invokes a passed-in module directly.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.calsazo.meijin.view.FriendView;

public final class FragmentModule_ProvideFriendViewFactory implements Factory<FriendView> {
  private final FragmentModule module;

  public FragmentModule_ProvideFriendViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public FriendView get() {
    // A null from provideFriendView is rejected here with a NullPointerException instead of being
    // injected.
    return Preconditions.checkNotNull(
        module.provideFriendView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvideFriendViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvideFriendViewFactory(module);
  }

  /** Proxies {@link FragmentModule#provideFriendView()}. */
  public static FriendView proxyProvideFriendView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideFriendView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
