/*
 * Writes the three dependency fields of a MenuFragment under Dagger's MembersInjector contract.
 * The three providers are stored when the injector is built and are not used until injectMembers
 * runs. That method takes one value from each provider and passes it to the matching static
 * setter. The setters assign the fragment's fields directly, so those fields must be visible from
 * this package.
 */
package jp.calsazo.meijin.ui.menu;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.AccountPresenter;
import jp.calsazo.meijin.utils.UserCtrl;

public final class MenuFragment_MembersInjector implements MembersInjector<MenuFragment> {
  private final Provider<UserCtrl> userCtrlProvider;

  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<AccountPresenter> accountPresenterProvider;

  public MenuFragment_MembersInjector(Provider<UserCtrl> userCtrlProvider,
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<AccountPresenter> accountPresenterProvider) {
    this.userCtrlProvider = userCtrlProvider;
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.accountPresenterProvider = accountPresenterProvider;
  }

  public static MembersInjector<MenuFragment> create(Provider<UserCtrl> userCtrlProvider,
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<AccountPresenter> accountPresenterProvider) {
    return new MenuFragment_MembersInjector(userCtrlProvider, navigationAggregatorProvider, accountPresenterProvider);
  }

  /**
   * Fields are set in a fixed order: user control, then navigation, then account presenter. Each
   * provider's get() runs just before its own field is written.
   */
  @Override
  public void injectMembers(MenuFragment instance) {
    injectUserCtrl(instance, userCtrlProvider.get());
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectAccountPresenter(instance, accountPresenterProvider.get());
  }

  /**
   * Overwrites any value already in the field; neither argument is checked.
   */
  public static void injectUserCtrl(MenuFragment instance, UserCtrl userCtrl) {
    instance.userCtrl = userCtrl;
  }

  public static void injectNavigationAggregator(MenuFragment instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectAccountPresenter(MenuFragment instance,
      AccountPresenter accountPresenter) {
    instance.accountPresenter = accountPresenter;
  }
}
