package jp.calsazo.meijin.helper;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.utils.UserCtrl;

/**
 * Sets the userCtrl field of an existing MeijinMessagingService. The field must stay non-private,
 * or the direct assignment will not compile.
 */
public final class MeijinMessagingService_MembersInjector implements MembersInjector<MeijinMessagingService> {
  private final Provider<UserCtrl> userCtrlProvider;

  public MeijinMessagingService_MembersInjector(Provider<UserCtrl> userCtrlProvider) {
    this.userCtrlProvider = userCtrlProvider;
  }

  public static MembersInjector<MeijinMessagingService> create(Provider<UserCtrl> userCtrlProvider) {
    return new MeijinMessagingService_MembersInjector(userCtrlProvider);
  }

  @Override
  public void injectMembers(MeijinMessagingService instance) {
    injectUserCtrl(instance, userCtrlProvider.get());
  }

  public static void injectUserCtrl(MeijinMessagingService instance, UserCtrl userCtrl) {
    instance.userCtrl = userCtrl;
  }
}
