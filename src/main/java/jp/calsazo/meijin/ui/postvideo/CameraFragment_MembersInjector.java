/*
 * Fills the dependency fields of a CameraFragment from Dagger Providers. The constructor or create
 * stores one Provider per dependency, and injectMembers then pulls one value from each and writes
 * it into the given fragment. The UserCtrl value goes through the static helper of
 * BaseIntentFragment_MembersInjector, while the other three are assigned directly. The static
 * inject methods let a caller set one field from a value it already has, with no Provider
 * involved.
 */
package jp.calsazo.meijin.ui.postvideo;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.CameraPresenter;
import jp.calsazo.meijin.ui.base.BaseIntentFragment_MembersInjector;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class CameraFragment_MembersInjector implements MembersInjector<CameraFragment> {
  private final Provider<UserCtrl> userCtrlProvider;

  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<CameraPresenter> cameraPresenterProvider;

  private final Provider<FaUtils> faUtilsProvider;

  public CameraFragment_MembersInjector(
      Provider<UserCtrl> userCtrlProvider,
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<CameraPresenter> cameraPresenterProvider,
      Provider<FaUtils> faUtilsProvider) {
    this.userCtrlProvider = userCtrlProvider;
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.cameraPresenterProvider = cameraPresenterProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<CameraFragment> create(
      Provider<UserCtrl> userCtrlProvider,
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<CameraPresenter> cameraPresenterProvider,
      Provider<FaUtils> faUtilsProvider) {
    return new CameraFragment_MembersInjector(
        userCtrlProvider, navigationAggregatorProvider, cameraPresenterProvider, faUtilsProvider);
  }

  /**
   * Calls get() on each Provider once per call, in the order shown; if one get() throws, the
   * fields already written stay set and the later ones keep their old values.
   */
  @Override
  public void injectMembers(CameraFragment instance) {
    // The UserCtrl assignment is handed to the base-class injector helper instead of being written
    // here, so this class has no injectUserCtrl of its own.
    BaseIntentFragment_MembersInjector.injectUserCtrl(instance, userCtrlProvider.get());
    instance.navigationAggregator = navigationAggregatorProvider.get();
    instance.cameraPresenter = cameraPresenterProvider.get();
    instance.faUtils = faUtilsProvider.get();
  }

  public static void injectNavigationAggregator(
      CameraFragment instance, NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectCameraPresenter(
      CameraFragment instance, CameraPresenter cameraPresenter) {
    instance.cameraPresenter = cameraPresenter;
  }

  public static void injectFaUtils(CameraFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }
}
