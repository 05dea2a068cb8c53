/*
 * Sets four fields of a FriendPageFragment (navigationAggregator, friendPresenter, userCtrl and
 * faUtils) from Providers given to the constructor or the static create factory. injectMembers
 * reads the providers in that fixed order, one get per provider per call, and passes each value to
 * its own static setter. The setters write the fields directly, so those fields must not be
 * private. Each setter can be called alone to set a single field.
 */
package jp.calsazo.meijin.ui.friend_page;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.FriendPresenter;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class FriendPageFragment_MembersInjector implements MembersInjector<FriendPageFragment> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<FriendPresenter> friendPresenterProvider;

  private final Provider<UserCtrl> userCtrlProvider;

  private final Provider<FaUtils> faUtilsProvider;

  public FriendPageFragment_MembersInjector(Provider<NavigationAggregator> navigationAggregatorProvider, Provider<FriendPresenter> friendPresenterProvider, Provider<UserCtrl> userCtrlProvider, Provider<FaUtils> faUtilsProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.friendPresenterProvider = friendPresenterProvider;
    this.userCtrlProvider = userCtrlProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<FriendPageFragment> create(Provider<NavigationAggregator> navigationAggregatorProvider, Provider<FriendPresenter> friendPresenterProvider, Provider<UserCtrl> userCtrlProvider, Provider<FaUtils> faUtilsProvider) {
    return new FriendPageFragment_MembersInjector(navigationAggregatorProvider, friendPresenterProvider, userCtrlProvider, faUtilsProvider);
  }

  @Override
  public void injectMembers(FriendPageFragment instance) {
    // A throwing get here or below leaves the fragment half filled: earlier fields keep their new
    // values, and later ones keep their old values.
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectFriendPresenter(instance, friendPresenterProvider.get());
    injectUserCtrl(instance, userCtrlProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
  }

  public static void injectNavigationAggregator(FriendPageFragment instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectFriendPresenter(FriendPageFragment instance,
      FriendPresenter friendPresenter) {
    instance.friendPresenter = friendPresenter;
  }

  public static void injectUserCtrl(FriendPageFragment instance, UserCtrl userCtrl) {
    instance.userCtrl = userCtrl;
  }

  public static void injectFaUtils(FriendPageFragment instance, FaUtils faUtils) {
    // There is no null check, so a null from the provider is stored as is.
    instance.faUtils = faUtils;
  }
}
