/*
 * Sets the four dependencies a NotificationListFragment needs under Dagger's MembersInjector
 * contract: a navigation helper, a UserCtrl, a FaUtils, and a NoticeListPresenter held in the
 * fragment's mPresenter field. The providers are stored at construction and are only queried
 * inside injectMembers, with one get() per provider per call. Each value passes through a static
 * setter that assigns the field directly. Those setters can also be called alone to put a chosen
 * object into one field.
 */
package jp.calsazo.meijin.ui.notification;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.NoticeListPresenter;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class NotificationListFragment_MembersInjector implements MembersInjector<NotificationListFragment> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<UserCtrl> userCtrlProvider;

  private final Provider<FaUtils> faUtilsProvider;

  /**
   * Feeds the fragment's mPresenter field; the matching setter keeps that name as
   * injectMPresenter.
   */
  private final Provider<NoticeListPresenter> mPresenterProvider;

  public NotificationListFragment_MembersInjector(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<UserCtrl> userCtrlProvider, Provider<FaUtils> faUtilsProvider,
      Provider<NoticeListPresenter> mPresenterProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.userCtrlProvider = userCtrlProvider;
    this.faUtilsProvider = faUtilsProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<NotificationListFragment> create(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<UserCtrl> userCtrlProvider, Provider<FaUtils> faUtilsProvider,
      Provider<NoticeListPresenter> mPresenterProvider) {
    return new NotificationListFragment_MembersInjector(navigationAggregatorProvider, userCtrlProvider, faUtilsProvider, mPresenterProvider);
  }

  /**
   * The presenter is written last, after navigation, UserCtrl and FaUtils, so a failure in any
   * earlier provider leaves mPresenter unchanged.
   */
  @Override
  public void injectMembers(NotificationListFragment instance) {
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectUserCtrl(instance, userCtrlProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectNavigationAggregator(NotificationListFragment instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectUserCtrl(NotificationListFragment instance, UserCtrl userCtrl) {
    instance.userCtrl = userCtrl;
  }

  public static void injectFaUtils(NotificationListFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }

  /**
   * Replaces any presenter already in the field.
   */
  public static void injectMPresenter(NotificationListFragment instance,
      NoticeListPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
