/*
 * Connects FragmentModule's TopPageView binding to the component. Both get() and
 * proxyProvideUnReadNoticeCountView call provideUnReadNoticeCountView() and throw
 * NullPointerException on a null result. That method casts the module's fragment, so a fragment
 * that is not a TopPageView fails with ClassCastException here, during get().
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.calsazo.meijin.view.TopPageView;

/**
 * Returns whatever FragmentModule.provideUnReadNoticeCountView() yields. The module is the only
 * input, and no result is cached between get() calls.
 */
public final class FragmentModule_ProvideUnReadNoticeCountViewFactory implements Factory<TopPageView> {
  private final FragmentModule module;

  public FragmentModule_ProvideUnReadNoticeCountViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public TopPageView get() {
    return Preconditions.checkNotNull(
        module.provideUnReadNoticeCountView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the module; nothing is cast until get() runs.
   */
  public static FragmentModule_ProvideUnReadNoticeCountViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvideUnReadNoticeCountViewFactory(module);
  }

  /** Proxies {@link FragmentModule#provideUnReadNoticeCountView()}. */
  public static TopPageView proxyProvideUnReadNoticeCountView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideUnReadNoticeCountView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
