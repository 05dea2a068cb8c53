/*
 * Supplies a MaintenanceView through FragmentModule.provideMaintenanceView, which takes no inputs.
 * Each get() invokes the module again with no caching in this class. create returns a factory over
 * the same module, and the static proxy calls the method on a module passed in.
 */
package jp.calsazo.meijin.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.calsazo.meijin.view.MaintenanceView;

public final class FragmentModule_ProvideMaintenanceViewFactory
    implements Factory<MaintenanceView> {
  private final FragmentModule module;

  public FragmentModule_ProvideMaintenanceViewFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public MaintenanceView get() {
    // The module must not return null; if it does, the check throws NullPointerException carrying
    // this message.
    return Preconditions.checkNotNull(
        module.provideMaintenanceView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_ProvideMaintenanceViewFactory create(FragmentModule module) {
    return new FragmentModule_ProvideMaintenanceViewFactory(module);
  }

  /** Proxies {@link FragmentModule#provideMaintenanceView()}. */
  public static MaintenanceView proxyProvideMaintenanceView(FragmentModule instance) {
    return Preconditions.checkNotNull(
        instance.provideMaintenanceView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
