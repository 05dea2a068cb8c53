/*
 * Sets four fields of a HashTagVideoFragment (navigationAggregator, mPresenter, userCtrl and
 * faUtils) from Providers passed to the constructor or to create. injectMembers calls get on each
 * provider once per call, in that order, and hands the value to the matching static setter. Each
 * setter writes its field directly and may also be called alone. The setter for mPresenter keeps
 * the field's name, so its method is injectMPresenter.
 */
package jp.calsazo.meijin.ui.hashtag;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.HashTagVideoPresenter;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class HashTagVideoFragment_MembersInjector implements MembersInjector<HashTagVideoFragment> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  /**
   * Supplies the HashTagVideoPresenter that ends up in the fragment's mPresenter field.
   */
  private final Provider<HashTagVideoPresenter> mPresenterProvider;

  private final Provider<UserCtrl> userCtrlProvider;

  private final Provider<FaUtils> faUtilsProvider;

  public HashTagVideoFragment_MembersInjector(Provider<NavigationAggregator> navigationAggregatorProvider, Provider<HashTagVideoPresenter> mPresenterProvider, Provider<UserCtrl> userCtrlProvider, Provider<FaUtils> faUtilsProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.userCtrlProvider = userCtrlProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<HashTagVideoFragment> create(Provider<NavigationAggregator> navigationAggregatorProvider, Provider<HashTagVideoPresenter> mPresenterProvider, Provider<UserCtrl> userCtrlProvider, Provider<FaUtils> faUtilsProvider) {
    return new HashTagVideoFragment_MembersInjector(navigationAggregatorProvider, mPresenterProvider, userCtrlProvider, faUtilsProvider);
  }

  @Override
  public void injectMembers(HashTagVideoFragment instance) {
    // Running injectMembers again on the same fragment replaces all four fields with new results
    // from the providers.
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectUserCtrl(instance, userCtrlProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
  }

  public static void injectNavigationAggregator(HashTagVideoFragment instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectMPresenter(HashTagVideoFragment instance,
      HashTagVideoPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectUserCtrl(HashTagVideoFragment instance, UserCtrl userCtrl) {
    instance.userCtrl = userCtrl;
  }

  public static void injectFaUtils(HashTagVideoFragment instance, FaUtils faUtils) {
    // Writes whatever arrives, null included, without checks.
    instance.faUtils = faUtils;
  }
}
