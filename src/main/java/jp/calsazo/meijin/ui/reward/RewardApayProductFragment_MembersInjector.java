/*
 * Injects a RewardApayProductFragment's navigation aggregator, point presenter and FaUtils from
 * three stored Dagger providers. injectMembers takes one value from each provider per call and
 * passes it to a static setter that assigns the field directly. The setters do no checks, so they
 * can also set a single field by hand.
 */
package jp.calsazo.meijin.ui.reward;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.PointPresenter;
import jp.calsazo.meijin.utils.FaUtils;

public final class RewardApayProductFragment_MembersInjector implements MembersInjector<RewardApayProductFragment> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<PointPresenter> pointPresenterProvider;

  private final Provider<FaUtils> faUtilsProvider;

  public RewardApayProductFragment_MembersInjector(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<PointPresenter> pointPresenterProvider, Provider<FaUtils> faUtilsProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.pointPresenterProvider = pointPresenterProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  /**
   * Does the same as the constructor but returns the MembersInjector interface type, so callers
   * depend only on that contract.
   */
  public static MembersInjector<RewardApayProductFragment> create(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<PointPresenter> pointPresenterProvider, Provider<FaUtils> faUtilsProvider) {
    return new RewardApayProductFragment_MembersInjector(
        navigationAggregatorProvider, pointPresenterProvider, faUtilsProvider);
  }

  @Override
  public void injectMembers(RewardApayProductFragment instance) {
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    // The value from get is not checked. Whatever the provider yields, including null, is stored
    // as it is.
    injectPointPresenter(instance, pointPresenterProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
  }

  public static void injectNavigationAggregator(
      RewardApayProductFragment instance, NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectPointPresenter(
      RewardApayProductFragment instance, PointPresenter pointPresenter) {
    // Overwrites any presenter already in the field. Nothing here releases or detaches the old
    // one.
    instance.pointPresenter = pointPresenter;
  }

  public static void injectFaUtils(RewardApayProductFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }
}
