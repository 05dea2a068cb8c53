/*
 * Sets the navigationAggregator, purchasePresenter and faUtils fields of a FragmentGiftShop from
 * three Providers held since construction. injectMembers calls get on each in that order, once per
 * call, and passes the results to static setters that write the fields directly. Callers can use a
 * setter alone to set one field without touching the providers.
 */
package jp.calsazo.meijin.ui.gift;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.PurchasePresenter;
import jp.calsazo.meijin.utils.FaUtils;

public final class FragmentGiftShop_MembersInjector implements MembersInjector<FragmentGiftShop> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<PurchasePresenter> purchasePresenterProvider;

  private final Provider<FaUtils> faUtilsProvider;

  /**
   * The providers are kept here, not read. Nothing is fetched until injectMembers runs, so a null
   * provider surfaces only then.
   */
  public FragmentGiftShop_MembersInjector(Provider<NavigationAggregator> navigationAggregatorProvider, Provider<PurchasePresenter> purchasePresenterProvider, Provider<FaUtils> faUtilsProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.purchasePresenterProvider = purchasePresenterProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<FragmentGiftShop> create(Provider<NavigationAggregator> navigationAggregatorProvider, Provider<PurchasePresenter> purchasePresenterProvider, Provider<FaUtils> faUtilsProvider) {
    return new FragmentGiftShop_MembersInjector(navigationAggregatorProvider, purchasePresenterProvider, faUtilsProvider);
  }

  @Override
  public void injectMembers(FragmentGiftShop instance) {
    // Injection stops at the first throwing get, leaving any later field as it was.
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectPurchasePresenter(instance, purchasePresenterProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
  }

  public static void injectNavigationAggregator(FragmentGiftShop instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectPurchasePresenter(FragmentGiftShop instance,
      PurchasePresenter purchasePresenter) {
    instance.purchasePresenter = purchasePresenter;
  }

  public static void injectFaUtils(FragmentGiftShop instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }
}
