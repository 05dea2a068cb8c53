/*
 * Injects a HomeTopFragment's navigation helper, HomeTopPresenter, UserCtrl and FaUtils from four
 * Dagger providers kept in final fields. injectMembers is the entry point: for each field it
 * obtains a value with get() and delegates to a public static setter. Each setter performs a plain
 * field assignment with no validation. The setters can also be called directly to set one field
 * with an object built by hand.
 */
package jp.calsazo.meijin.ui.home;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.HomeTopPresenter;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class HomeTopFragment_MembersInjector implements MembersInjector<HomeTopFragment> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<HomeTopPresenter> mPresenterProvider;

  private final Provider<UserCtrl> userCtrlProvider;

  private final Provider<FaUtils> faUtilsProvider;

  public HomeTopFragment_MembersInjector(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<HomeTopPresenter> mPresenterProvider, Provider<UserCtrl> userCtrlProvider,
      Provider<FaUtils> faUtilsProvider) {
    // Providers are stored as given. A null provider shows up only when injectMembers calls get()
    // on it, as a NullPointerException.
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.userCtrlProvider = userCtrlProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<HomeTopFragment> create(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<HomeTopPresenter> mPresenterProvider, Provider<UserCtrl> userCtrlProvider,
      Provider<FaUtils> faUtilsProvider) {
    return new HomeTopFragment_MembersInjector(navigationAggregatorProvider, mPresenterProvider, userCtrlProvider, faUtilsProvider);
  }

  @Override
  public void injectMembers(HomeTopFragment instance) {
    // The four writes happen one after another, so a provider that throws leaves the earlier
    // fields set and the later ones untouched.
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectUserCtrl(instance, userCtrlProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
  }

  public static void injectNavigationAggregator(HomeTopFragment instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectMPresenter(HomeTopFragment instance, HomeTopPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectUserCtrl(HomeTopFragment instance, UserCtrl userCtrl) {
    instance.userCtrl = userCtrl;
  }

  public static void injectFaUtils(HomeTopFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }
}
