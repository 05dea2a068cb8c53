/*
 * Fills the two dependency fields of a ListPurchaseHistoryFragment under Dagger's MembersInjector
 * contract. The injector only stores two providers when it is built. Each injectMembers call asks
 * both providers for a value and hands each value to a static setter that writes the fragment's
 * field directly. Those setters can also be called alone to put a chosen object into one field.
 */
package jp.calsazo.meijin.ui.list_payment_history;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.PurchasePresenter;

public final class ListPurchaseHistoryFragment_MembersInjector implements MembersInjector<ListPurchaseHistoryFragment> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<PurchasePresenter> purchasePresenterProvider;

  public ListPurchaseHistoryFragment_MembersInjector(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<PurchasePresenter> purchasePresenterProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.purchasePresenterProvider = purchasePresenterProvider;
  }

  public static MembersInjector<ListPurchaseHistoryFragment> create(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<PurchasePresenter> purchasePresenterProvider) {
    return new ListPurchaseHistoryFragment_MembersInjector(navigationAggregatorProvider, purchasePresenterProvider);
  }

  /**
   * Each call asks both providers again. A null instance throws NullPointerException at the first
   * field write, after the navigation provider has already been asked.
   */
  @Override
  public void injectMembers(ListPurchaseHistoryFragment instance) {
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectPurchasePresenter(instance, purchasePresenterProvider.get());
  }

  public static void injectNavigationAggregator(ListPurchaseHistoryFragment instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectPurchasePresenter(ListPurchaseHistoryFragment instance,
      PurchasePresenter purchasePresenter) {
    instance.purchasePresenter = purchasePresenter;
  }
}
