/*
 * Sets the navigation helper, ranking presenter, UserCtrl and FaUtils fields of a
 * HomeRankingFragment. The create factory and the constructor both just store the four providers.
 * The work happens in injectMembers, which calls get() on each provider in turn and assigns the
 * result through a static per-field setter. Because the setters write fields directly, those
 * fields cannot be private to the fragment.
 */
package jp.calsazo.meijin.ui.home;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.RankingPresenter;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class HomeRankingFragment_MembersInjector implements MembersInjector<HomeRankingFragment> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<RankingPresenter> mPresenterProvider;

  private final Provider<UserCtrl> userCtrlProvider;

  private final Provider<FaUtils> faUtilsProvider;

  public HomeRankingFragment_MembersInjector(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<RankingPresenter> mPresenterProvider, Provider<UserCtrl> userCtrlProvider,
      Provider<FaUtils> faUtilsProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.userCtrlProvider = userCtrlProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<HomeRankingFragment> create(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<RankingPresenter> mPresenterProvider, Provider<UserCtrl> userCtrlProvider,
      Provider<FaUtils> faUtilsProvider) {
    return new HomeRankingFragment_MembersInjector(navigationAggregatorProvider, mPresenterProvider, userCtrlProvider, faUtilsProvider);
  }

  /**
   * Calling this twice on one fragment overwrites every field with the values from a second round
   * of get() calls.
   */
  @Override
  public void injectMembers(HomeRankingFragment instance) {
    // If instance is null, navigationAggregatorProvider.get() still runs before the setter throws
    // NullPointerException, and no later provider is called.
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectUserCtrl(instance, userCtrlProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
  }

  public static void injectNavigationAggregator(HomeRankingFragment instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectMPresenter(HomeRankingFragment instance,
      RankingPresenter mPresenter) {
    // The presenter arrives typed as RankingPresenter, and nothing here checks it for null.
    instance.mPresenter = mPresenter;
  }

  public static void injectUserCtrl(HomeRankingFragment instance, UserCtrl userCtrl) {
    instance.userCtrl = userCtrl;
  }

  public static void injectFaUtils(HomeRankingFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }
}
