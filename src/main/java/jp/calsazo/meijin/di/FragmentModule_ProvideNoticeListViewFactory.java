/*
 * Supplies a NoticeView, obtained from FragmentModule.provideNoticeListView, which takes no
 * arguments. Each get() calls the module again. create wraps the constructor, and the static proxy
 * invokes the method on a given module instance.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.calsazo.meijin.view.NoticeView;

public final class FragmentModule_ProvideNoticeListViewFactory implements Factory<NoticeView> {
  private final FragmentModule module;

  public FragmentModule_ProvideNoticeListViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public NoticeView get() {
    // The bound type is NoticeView, not a list type, despite the method name; a null return throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideNoticeListView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvideNoticeListViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvideNoticeListViewFactory(module);
  }

  /** Proxies {@link FragmentModule#provideNoticeListView()}. */
  public static NoticeView proxyProvideNoticeListView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideNoticeListView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
