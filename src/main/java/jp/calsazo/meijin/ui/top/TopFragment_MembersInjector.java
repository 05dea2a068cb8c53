/*
 * Fills the four dependency fields of a TopFragment from providers held since construction. Either
 * the constructor or the static create builds the injector, and no provider is read until
 * injectMembers runs. That method then asks each provider for a value and passes it to the
 * matching static setter, which writes the fragment field directly. The static setters can also be
 * called alone to assign one field without any provider.
 */
package jp.calsazo.meijin.ui.top;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.TopPagePresenter;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class TopFragment_MembersInjector implements MembersInjector<TopFragment> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<UserCtrl> userCtrlProvider;

  private final Provider<TopPagePresenter> mPresenterProvider;

  private final Provider<FaUtils> faUtilsProvider;

  public TopFragment_MembersInjector(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<UserCtrl> userCtrlProvider,
      Provider<TopPagePresenter> mPresenterProvider,
      Provider<FaUtils> faUtilsProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.userCtrlProvider = userCtrlProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<TopFragment> create(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<UserCtrl> userCtrlProvider,
      Provider<TopPagePresenter> mPresenterProvider,
      Provider<FaUtils> faUtilsProvider) {
    // Does the same as calling the constructor with these four providers in the same order.
    return new TopFragment_MembersInjector(navigationAggregatorProvider, userCtrlProvider, mPresenterProvider, faUtilsProvider);
  }

  @Override
  public void injectMembers(TopFragment instance) {
    // Fields are filled in a fixed order, and each provider's get runs just before its own
    // assignment. If one get throws, the fields before it are already set and the fields after it
    // keep their previous values.
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectUserCtrl(instance, userCtrlProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
  }

  public static void injectNavigationAggregator(TopFragment instance,
      NavigationAggregator navigationAggregator) {
    // Writes the field directly, so the fragment's field must be visible to this package; no null
    // check is made.
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectUserCtrl(TopFragment instance, UserCtrl userCtrl) {
    instance.userCtrl = userCtrl;
  }

  public static void injectMPresenter(TopFragment instance, TopPagePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectFaUtils(TopFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }
}
