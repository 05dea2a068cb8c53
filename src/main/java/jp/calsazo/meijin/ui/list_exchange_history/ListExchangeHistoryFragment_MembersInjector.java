/*
 * Supplies a ListExchangeHistoryFragment with a navigation helper, an AccountPresenter and
 * FaUtils. create and the constructor store one provider for each. injectMembers then draws a
 * value from each provider with get() and writes it through a matching public static setter. Since
 * each setter is a direct assignment, the fragment's fields must be visible in this package.
 */
package jp.calsazo.meijin.ui.list_exchange_history;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.AccountPresenter;
import jp.calsazo.meijin.utils.FaUtils;

public final class ListExchangeHistoryFragment_MembersInjector implements MembersInjector<ListExchangeHistoryFragment> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<AccountPresenter> accountPresenterProvider;

  private final Provider<FaUtils> faUtilsProvider;

  public ListExchangeHistoryFragment_MembersInjector(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<AccountPresenter> accountPresenterProvider, Provider<FaUtils> faUtilsProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.accountPresenterProvider = accountPresenterProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<ListExchangeHistoryFragment> create(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<AccountPresenter> accountPresenterProvider, Provider<FaUtils> faUtilsProvider) {
    return new ListExchangeHistoryFragment_MembersInjector(navigationAggregatorProvider, accountPresenterProvider, faUtilsProvider);
  }

  @Override
  public void injectMembers(ListExchangeHistoryFragment instance) {
    // Each run of injectMembers calls every get() once, so injecting the same fragment again
    // replaces all three fields.
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectAccountPresenter(instance, accountPresenterProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
  }

  public static void injectNavigationAggregator(ListExchangeHistoryFragment instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectAccountPresenter(ListExchangeHistoryFragment instance,
      AccountPresenter accountPresenter) {
    // The fragment's accountPresenter field must accept an AccountPresenter for this assignment to
    // compile.
    instance.accountPresenter = accountPresenter;
  }

  public static void injectFaUtils(ListExchangeHistoryFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }
}
