/*
 * Sets three fields of a ChangeEmailFragment (navigationAggregator, userCtrl and accountPresenter)
 * from Providers handed to the constructor or to create. injectMembers asks each provider once per
 * call, in that order, and routes every value through a matching static setter. Each setter can
 * also be called alone to set one field.
 */
package jp.calsazo.meijin.ui.change_email;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.AccountPresenter;
import jp.calsazo.meijin.utils.UserCtrl;

public final class ChangeEmailFragment_MembersInjector implements MembersInjector<ChangeEmailFragment> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<UserCtrl> userCtrlProvider;

  private final Provider<AccountPresenter> accountPresenterProvider;

  /**
   * Providers are stored without null checks, so a null one only fails when injectMembers calls
   * get on it.
   */
  public ChangeEmailFragment_MembersInjector(Provider<NavigationAggregator> navigationAggregatorProvider, Provider<UserCtrl> userCtrlProvider, Provider<AccountPresenter> accountPresenterProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.userCtrlProvider = userCtrlProvider;
    this.accountPresenterProvider = accountPresenterProvider;
  }

  public static MembersInjector<ChangeEmailFragment> create(Provider<NavigationAggregator> navigationAggregatorProvider, Provider<UserCtrl> userCtrlProvider, Provider<AccountPresenter> accountPresenterProvider) {
    return new ChangeEmailFragment_MembersInjector(navigationAggregatorProvider, userCtrlProvider, accountPresenterProvider);
  }

  @Override
  public void injectMembers(ChangeEmailFragment instance) {
    // If a get call throws, fields set by earlier lines stay set and later ones are left
    // untouched.
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectUserCtrl(instance, userCtrlProvider.get());
    injectAccountPresenter(instance, accountPresenterProvider.get());
  }

  public static void injectNavigationAggregator(ChangeEmailFragment instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectUserCtrl(ChangeEmailFragment instance, UserCtrl userCtrl) {
    instance.userCtrl = userCtrl;
  }

  public static void injectAccountPresenter(ChangeEmailFragment instance,
      AccountPresenter accountPresenter) {
    // Whatever value arrives, null included, is written as is.
    instance.accountPresenter = accountPresenter;
  }
}
