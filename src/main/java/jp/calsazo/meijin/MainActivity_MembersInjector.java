/*
 * Sets the UserCtrl and FaUtils fields of a MainActivity from two providers. injectMembers asks
 * each provider for a value on every call, userCtrl first and faUtils second, and passes it to the
 * matching static setter. The setters can also be called on their own when the values are already
 * at hand.
 */
package jp.calsazo.meijin;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

/**
 * Fills the injectable fields of a MainActivity. The fields are assigned directly from outside the
 * class, so they must not be private in MainActivity.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<UserCtrl> userCtrlProvider;

  private final Provider<FaUtils> faUtilsProvider;

  public MainActivity_MembersInjector(Provider<UserCtrl> userCtrlProvider,
      Provider<FaUtils> faUtilsProvider) {
    this.userCtrlProvider = userCtrlProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<UserCtrl> userCtrlProvider,
      Provider<FaUtils> faUtilsProvider) {
    return new MainActivity_MembersInjector(userCtrlProvider, faUtilsProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each provider's get() runs once per injection. If a provider does not cache, each activity
    // gets its own object.
    injectUserCtrl(instance, userCtrlProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
  }

  public static void injectUserCtrl(MainActivity instance, UserCtrl userCtrl) {
    instance.userCtrl = userCtrl;
  }

  public static void injectFaUtils(MainActivity instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }
}
