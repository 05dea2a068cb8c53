/*
 * Fills the navigation helper, FriendPresenter, UserCtrl and FaUtils fields of a
 * ListFollowFragment. Four providers are kept from construction. injectMembers calls get() on each
 * of them in order and hands the value to a static setter that assigns the fragment's field
 * directly, so these fields cannot be private. The UserCtrl value goes to a field named userCtr
 * through injectUserCtr.
 */
package jp.calsazo.meijin.ui.list_follow;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.FriendPresenter;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class ListFollowFragment_MembersInjector implements MembersInjector<ListFollowFragment> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<FriendPresenter> friendPresenterProvider;

  /**
   * The get() result from this provider goes to instance.userCtr, and no other field receives a
   * UserCtrl.
   */
  private final Provider<UserCtrl> userCtrProvider;

  private final Provider<FaUtils> faUtilsProvider;

  public ListFollowFragment_MembersInjector(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<FriendPresenter> friendPresenterProvider, Provider<UserCtrl> userCtrProvider,
      Provider<FaUtils> faUtilsProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.friendPresenterProvider = friendPresenterProvider;
    this.userCtrProvider = userCtrProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<ListFollowFragment> create(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<FriendPresenter> friendPresenterProvider, Provider<UserCtrl> userCtrProvider,
      Provider<FaUtils> faUtilsProvider) {
    return new ListFollowFragment_MembersInjector(navigationAggregatorProvider, friendPresenterProvider, userCtrProvider, faUtilsProvider);
  }

  @Override
  public void injectMembers(ListFollowFragment instance) {
    // Fields are set in the order navigationAggregator, friendPresenter, userCtr, faUtils. A get()
    // that throws leaves every field after it unchanged by this call.
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectFriendPresenter(instance, friendPresenterProvider.get());
    injectUserCtr(instance, userCtrProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
  }

  public static void injectNavigationAggregator(ListFollowFragment instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectFriendPresenter(ListFollowFragment instance,
      FriendPresenter friendPresenter) {
    instance.friendPresenter = friendPresenter;
  }

  public static void injectUserCtr(ListFollowFragment instance, UserCtrl userCtr) {
    instance.userCtr = userCtr;
  }

  public static void injectFaUtils(ListFollowFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }
}
