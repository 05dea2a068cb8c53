/*
 * Supplies a PurchaseView through FragmentModule.providePurchaseView, which needs no inputs. get()
 * calls the module on each request and stores nothing. create wraps the constructor, and the
 * static proxy calls the method on a module instance passed in.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.calsazo.meijin.view.PurchaseView;

public final class FragmentModule_ProvidePurchaseViewFactory implements Factory<PurchaseView> {
  private final FragmentModule module;

  public FragmentModule_ProvidePurchaseViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public PurchaseView get() {
    // Null from providePurchaseView is rejected with a NullPointerException carrying the message
    // below.
    return Preconditions.checkNotNull(
        module.providePurchaseView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvidePurchaseViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvidePurchaseViewFactory(module);
  }

  /** Proxies {@link FragmentModule#providePurchaseView()}. */
  public static PurchaseView proxyProvidePurchaseView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.providePurchaseView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
