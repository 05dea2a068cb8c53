/*
 * Injects four dependencies into a MyPageFragment under Dagger's MembersInjector contract: a
 * navigation helper, an account presenter, a UserCtrl and a FaUtils. The constructor and the
 * create factory only keep the four providers. Each injectMembers call asks every provider for one
 * value and sends it through a static setter that writes the fragment's field by direct
 * assignment. For that reason the fragment's fields must not be private.
 */
package jp.calsazo.meijin.ui.mypage;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.AccountPresenter;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class MyPageFragment_MembersInjector implements MembersInjector<MyPageFragment> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<AccountPresenter> accountPresenterProvider;

  private final Provider<UserCtrl> userCtrlProvider;

  private final Provider<FaUtils> faUtilsProvider;

  public MyPageFragment_MembersInjector(Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<AccountPresenter> accountPresenterProvider, Provider<UserCtrl> userCtrlProvider,
      Provider<FaUtils> faUtilsProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.accountPresenterProvider = accountPresenterProvider;
    this.userCtrlProvider = userCtrlProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<MyPageFragment> create(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<AccountPresenter> accountPresenterProvider, Provider<UserCtrl> userCtrlProvider,
      Provider<FaUtils> faUtilsProvider) {
    return new MyPageFragment_MembersInjector(navigationAggregatorProvider, accountPresenterProvider, userCtrlProvider, faUtilsProvider);
  }

  /**
   * The order is navigation, account presenter, UserCtrl, then FaUtils. If a get() throws, the
   * sequence stops and the later fields keep their old values.
   */
  @Override
  public void injectMembers(MyPageFragment instance) {
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectAccountPresenter(instance, accountPresenterProvider.get());
    injectUserCtrl(instance, userCtrlProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
  }

  public static void injectNavigationAggregator(MyPageFragment instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectAccountPresenter(MyPageFragment instance,
      AccountPresenter accountPresenter) {
    instance.accountPresenter = accountPresenter;
  }

  public static void injectUserCtrl(MyPageFragment instance, UserCtrl userCtrl) {
    instance.userCtrl = userCtrl;
  }

  /**
   * Like the other setters, this one replaces whatever the field held and accepts null without
   * complaint.
   */
  public static void injectFaUtils(MyPageFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }
}
