/*
 * Sets the userCtrl and accountPresenter fields of a ChangePasswordFragment from two Providers
 * kept since construction. injectMembers asks each provider once per call, userCtrl first, and
 * writes the values through static setters that can also be used one at a time.
 */
package jp.calsazo.meijin.ui.change_password;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.presenter.AccountPresenter;
import jp.calsazo.meijin.utils.UserCtrl;

public final class ChangePasswordFragment_MembersInjector implements MembersInjector<ChangePasswordFragment> {
  private final Provider<UserCtrl> userCtrlProvider;

  private final Provider<AccountPresenter> accountPresenterProvider;

  public ChangePasswordFragment_MembersInjector(Provider<UserCtrl> userCtrlProvider, Provider<AccountPresenter> accountPresenterProvider) {
    this.userCtrlProvider = userCtrlProvider;
    this.accountPresenterProvider = accountPresenterProvider;
  }

  public static MembersInjector<ChangePasswordFragment> create(Provider<UserCtrl> userCtrlProvider, Provider<AccountPresenter> accountPresenterProvider) {
    return new ChangePasswordFragment_MembersInjector(userCtrlProvider, accountPresenterProvider);
  }

  @Override
  public void injectMembers(ChangePasswordFragment instance) {
    // Each call fetches again from the providers, so injecting the same fragment twice overwrites
    // both fields with whatever the providers return at that time.
    injectUserCtrl(instance, userCtrlProvider.get());
    injectAccountPresenter(instance, accountPresenterProvider.get());
  }

  public static void injectUserCtrl(ChangePasswordFragment instance, UserCtrl userCtrl) {
    instance.userCtrl = userCtrl;
  }

  public static void injectAccountPresenter(ChangePasswordFragment instance,
      AccountPresenter accountPresenter) {
    instance.accountPresenter = accountPresenter;
  }
}
