/*
 * Fills the four dependency fields of a HomeNewVideoFragment from Dagger providers. The providers
 * are fixed at construction. Each injectMembers call pulls one value from every provider with
 * get() and passes it to a static setter that writes the matching field directly, so those fields
 * must be visible in this package rather than private. The public static setters also let a single
 * field be set without any provider.
 */
package jp.calsazo.meijin.ui.home;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.NewVideoPresenter;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class HomeNewVideoFragment_MembersInjector implements MembersInjector<HomeNewVideoFragment> {
  /**
   * Held for the lifetime of the injector. Whether each get() yields a fresh or a shared object
   * depends on how the provider is bound.
   */
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<NewVideoPresenter> mPresenterProvider;

  private final Provider<UserCtrl> userCtrlProvider;

  private final Provider<FaUtils> faUtilsProvider;

  public HomeNewVideoFragment_MembersInjector(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<NewVideoPresenter> mPresenterProvider, Provider<UserCtrl> userCtrlProvider,
      Provider<FaUtils> faUtilsProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.userCtrlProvider = userCtrlProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<HomeNewVideoFragment> create(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<NewVideoPresenter> mPresenterProvider, Provider<UserCtrl> userCtrlProvider,
      Provider<FaUtils> faUtilsProvider) {
    return new HomeNewVideoFragment_MembersInjector(navigationAggregatorProvider, mPresenterProvider, userCtrlProvider, faUtilsProvider);
  }

  @Override
  public void injectMembers(HomeNewVideoFragment instance) {
    // Fields are written in the order navigationAggregator, mPresenter, userCtrl, faUtils, and
    // each get() runs just before its own write. A null value is stored without any check.
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectUserCtrl(instance, userCtrlProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
  }

  public static void injectNavigationAggregator(HomeNewVideoFragment instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectMPresenter(HomeNewVideoFragment instance,
      NewVideoPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectUserCtrl(HomeNewVideoFragment instance, UserCtrl userCtrl) {
    instance.userCtrl = userCtrl;
  }

  public static void injectFaUtils(HomeNewVideoFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }
}
