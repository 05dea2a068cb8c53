/*
 * Fills a BaseIntentFragment's userCtrl field. injectMembers asks the stored Provider for a
 * UserCtrl on each call and passes it to the static injectUserCtrl, which can also be called
 * directly.
 */
package jp.calsazo.meijin.ui.base;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.utils.UserCtrl;

public final class BaseIntentFragment_MembersInjector implements MembersInjector<BaseIntentFragment> {
  private final Provider<UserCtrl> userCtrlProvider;

  public BaseIntentFragment_MembersInjector(Provider<UserCtrl> userCtrlProvider) {
    this.userCtrlProvider = userCtrlProvider;
  }

  public static MembersInjector<BaseIntentFragment> create(Provider<UserCtrl> userCtrlProvider) {
    return new BaseIntentFragment_MembersInjector(userCtrlProvider);
  }

  @Override
  public void injectMembers(BaseIntentFragment instance) {
    injectUserCtrl(instance, userCtrlProvider.get());
  }

  public static void injectUserCtrl(BaseIntentFragment instance, UserCtrl userCtrl) {
    // This is a plain field write with no null check, so the field must be visible from this
    // package.
    instance.userCtrl = userCtrl;
  }
}
