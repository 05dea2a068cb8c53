/*
 * Fills four fields of a TigVideoFragment, namely its navigation aggregator, the TigPresenter held
 * in mPresenter, its UserCtrl and its FaUtils, from Dagger providers stored by this injector.
 * Construction only keeps the providers. Each injectMembers call asks every provider for a value
 * once and passes it to a static setter that assigns the field. These setters can also be called
 * on their own to set one field.
 */
package jp.calsazo.meijin.ui.tig;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.TigPresenter;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class TigVideoFragment_MembersInjector implements MembersInjector<TigVideoFragment> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  /**
   * Named after the fragment's mPresenter field, and the setter is named injectMPresenter after it
   * as well.
   */
  private final Provider<TigPresenter> mPresenterProvider;

  private final Provider<UserCtrl> userCtrlProvider;

  private final Provider<FaUtils> faUtilsProvider;

  public TigVideoFragment_MembersInjector(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<TigPresenter> mPresenterProvider, Provider<UserCtrl> userCtrlProvider,
      Provider<FaUtils> faUtilsProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.userCtrlProvider = userCtrlProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  /**
   * Equivalent to the constructor, but returns the MembersInjector interface type.
   */
  public static MembersInjector<TigVideoFragment> create(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<TigPresenter> mPresenterProvider, Provider<UserCtrl> userCtrlProvider,
      Provider<FaUtils> faUtilsProvider) {
    return new TigVideoFragment_MembersInjector(
        navigationAggregatorProvider, mPresenterProvider, userCtrlProvider, faUtilsProvider);
  }

  @Override
  public void injectMembers(TigVideoFragment instance) {
    // Fields are filled in this order. A failing get stops the sequence, so later fields keep
    // their previous values.
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectUserCtrl(instance, userCtrlProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
  }

  public static void injectNavigationAggregator(
      TigVideoFragment instance, NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectMPresenter(TigVideoFragment instance, TigPresenter mPresenter) {
    // A plain field write. It overwrites any presenter set earlier and accepts null as it stands.
    instance.mPresenter = mPresenter;
  }

  public static void injectUserCtrl(TigVideoFragment instance, UserCtrl userCtrl) {
    instance.userCtrl = userCtrl;
  }

  public static void injectFaUtils(TigVideoFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }
}
