/*
 * Gives a MyVideoFragment its account presenter and navigation helper under Dagger's
 * MembersInjector contract. The two providers are stored when the injector is built. Each
 * injectMembers call fetches one value from each provider and writes it into the fragment through
 * a static setter.
 */
package jp.calsazo.meijin.ui.mypage;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.AccountPresenter;

public final class MyVideoFragment_MembersInjector implements MembersInjector<MyVideoFragment> {
  private final Provider<AccountPresenter> accountPresenterProvider;

  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  public MyVideoFragment_MembersInjector(Provider<AccountPresenter> accountPresenterProvider,
      Provider<NavigationAggregator> navigationAggregatorProvider) {
    this.accountPresenterProvider = accountPresenterProvider;
    this.navigationAggregatorProvider = navigationAggregatorProvider;
  }

  public static MembersInjector<MyVideoFragment> create(
      Provider<AccountPresenter> accountPresenterProvider,
      Provider<NavigationAggregator> navigationAggregatorProvider) {
    return new MyVideoFragment_MembersInjector(accountPresenterProvider, navigationAggregatorProvider);
  }

  /**
   * The account presenter goes in first, then the navigation helper. Calling this again on the
   * same fragment replaces both fields with fresh provider results.
   */
  @Override
  public void injectMembers(MyVideoFragment instance) {
    injectAccountPresenter(instance, accountPresenterProvider.get());
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
  }

  /**
   * Writes the field directly, so a null instance raises NullPointerException here.
   */
  public static void injectAccountPresenter(MyVideoFragment instance,
      AccountPresenter accountPresenter) {
    instance.accountPresenter = accountPresenter;
  }

  public static void injectNavigationAggregator(MyVideoFragment instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }
}
