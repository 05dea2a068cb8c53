/*
 * Fills the NavigationAggregator, PickUpVideoPresenter, UserCtrl and FaUtils fields of a
 * RecommendVideoFragment from Dagger Providers. The constructor or create stores the four
 * Providers, and injectMembers reads each once and writes the results into the fragment. Every
 * field, UserCtrl included, is assigned directly here, with no base-class helper. The static
 * inject methods set one field from a value the caller supplies.
 */
package jp.calsazo.meijin.ui.recommend;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.PickUpVideoPresenter;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class RecommendVideoFragment_MembersInjector implements MembersInjector<RecommendVideoFragment> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  /**
   * Supplies the PickUpVideoPresenter that ends up in the fragment's mPresenter field; the
   * Provider's name and injectMPresenter both follow that field name.
   */
  private final Provider<PickUpVideoPresenter> mPresenterProvider;

  private final Provider<UserCtrl> userCtrlProvider;

  private final Provider<FaUtils> faUtilsProvider;

  public RecommendVideoFragment_MembersInjector(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<PickUpVideoPresenter> mPresenterProvider,
      Provider<UserCtrl> userCtrlProvider,
      Provider<FaUtils> faUtilsProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.userCtrlProvider = userCtrlProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<RecommendVideoFragment> create(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<PickUpVideoPresenter> mPresenterProvider,
      Provider<UserCtrl> userCtrlProvider,
      Provider<FaUtils> faUtilsProvider) {
    return new RecommendVideoFragment_MembersInjector(
        navigationAggregatorProvider, mPresenterProvider, userCtrlProvider, faUtilsProvider);
  }

  /**
   * Calls get() on each Provider once per call, in the order shown; if one throws, the fields
   * already written stay set and the rest keep their old values.
   */
  @Override
  public void injectMembers(RecommendVideoFragment instance) {
    instance.navigationAggregator = navigationAggregatorProvider.get();
    instance.mPresenter = mPresenterProvider.get();
    instance.userCtrl = userCtrlProvider.get();
    instance.faUtils = faUtilsProvider.get();
  }

  public static void injectNavigationAggregator(
      RecommendVideoFragment instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  /**
   * Sets only mPresenter, from a value the caller already holds, without using mPresenterProvider.
   */
  public static void injectMPresenter(
      RecommendVideoFragment instance, PickUpVideoPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectUserCtrl(
      RecommendVideoFragment instance, UserCtrl userCtrl) {
    instance.userCtrl = userCtrl;
  }

  public static void injectFaUtils(
      RecommendVideoFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }
}
