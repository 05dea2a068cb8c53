/*
 * Gives a MyFavoriteFragment its account presenter and navigation helper under Dagger's
 * MembersInjector contract. Building the injector only stores the two providers. injectMembers
 * then takes one value from each provider and passes it to a static setter, which assigns the
 * fragment's package-visible field.
 */
package jp.calsazo.meijin.ui.mypage;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.AccountPresenter;

public final class MyFavoriteFragment_MembersInjector implements MembersInjector<MyFavoriteFragment> {
  private final Provider<AccountPresenter> accountPresenterProvider;

  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  public MyFavoriteFragment_MembersInjector(Provider<AccountPresenter> accountPresenterProvider,
      Provider<NavigationAggregator> navigationAggregatorProvider) {
    this.accountPresenterProvider = accountPresenterProvider;
    this.navigationAggregatorProvider = navigationAggregatorProvider;
  }

  public static MembersInjector<MyFavoriteFragment> create(
      Provider<AccountPresenter> accountPresenterProvider,
      Provider<NavigationAggregator> navigationAggregatorProvider) {
    return new MyFavoriteFragment_MembersInjector(accountPresenterProvider, navigationAggregatorProvider);
  }

  /**
   * The account presenter is written before the navigation helper. If the second provider's get()
   * throws, the fragment is left with only the first field set.
   */
  @Override
  public void injectMembers(MyFavoriteFragment instance) {
    injectAccountPresenter(instance, accountPresenterProvider.get());
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
  }

  public static void injectAccountPresenter(MyFavoriteFragment instance,
      AccountPresenter accountPresenter) {
    instance.accountPresenter = accountPresenter;
  }

  /**
   * Works without a provider, so a chosen helper can be placed into the field directly.
   */
  public static void injectNavigationAggregator(MyFavoriteFragment instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }
}
