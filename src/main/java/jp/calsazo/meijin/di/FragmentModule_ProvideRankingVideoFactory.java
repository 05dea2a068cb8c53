/*
 * Supplies a RankingView, taken from the module method named provideRankingVideo, which takes no
 * arguments. Each get() calls the module again. create builds a factory over the same module, and
 * the static proxy calls the method on a given instance.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.calsazo.meijin.view.RankingView;

public final class FragmentModule_ProvideRankingVideoFactory implements Factory<RankingView> {
  private final FragmentModule module;

  public FragmentModule_ProvideRankingVideoFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public RankingView get() {
    // The bound type is RankingView although the method is named provideRankingVideo; a null
    // result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideRankingVideo(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvideRankingVideoFactory create(FragmentModule module) {
    return new FragmentModule_ProvideRankingVideoFactory(module);
  }

  /** Proxies {@link FragmentModule#provideRankingVideo()}. */
  public static RankingView proxyProvideRankingVideo(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideRankingVideo(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
