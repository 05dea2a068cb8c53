/*
 * Supplies a RewardApayHistoryFragment with its navigation aggregator, account presenter and
 * FaUtils through Dagger's MembersInjector contract. The constructor and create keep the three
 * providers, and injectMembers reads each one once per call before passing the value to the
 * matching static setter. Each setter is a plain field assignment, so it can also be used on its
 * own to set one field.
 */
package jp.calsazo.meijin.ui.reward;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.AccountPresenter;
import jp.calsazo.meijin.utils.FaUtils;

public final class RewardApayHistoryFragment_MembersInjector implements MembersInjector<RewardApayHistoryFragment> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<AccountPresenter> accountPresenterProvider;

  private final Provider<FaUtils> faUtilsProvider;

  /**
   * Providers are stored without null checks. A null provider shows up only as a
   * NullPointerException when injectMembers calls its get.
   */
  public RewardApayHistoryFragment_MembersInjector(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<AccountPresenter> accountPresenterProvider, Provider<FaUtils> faUtilsProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.accountPresenterProvider = accountPresenterProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<RewardApayHistoryFragment> create(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<AccountPresenter> accountPresenterProvider, Provider<FaUtils> faUtilsProvider) {
    return new RewardApayHistoryFragment_MembersInjector(
        navigationAggregatorProvider, accountPresenterProvider, faUtilsProvider);
  }

  @Override
  public void injectMembers(RewardApayHistoryFragment instance) {
    // Calling injectMembers again on the same fragment re-reads every provider and overwrites all
    // three fields with whatever get returns at that moment.
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectAccountPresenter(instance, accountPresenterProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
  }

  public static void injectNavigationAggregator(
      RewardApayHistoryFragment instance, NavigationAggregator navigationAggregator) {
    // This direct write works only because the field is not private and both classes share a
    // package.
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectAccountPresenter(
      RewardApayHistoryFragment instance, AccountPresenter accountPresenter) {
    instance.accountPresenter = accountPresenter;
  }

  public static void injectFaUtils(RewardApayHistoryFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }
}
