/*
 * Fills the NavigationAggregator, CameraPresenter and FaUtils fields of a
 * ConfirmVideoToPostFragment from Dagger Providers. The constructor or create stores the three
 * Providers, and injectMembers reads each one once and writes the results into the fragment. No
 * UserCtrl is set here, unlike the CameraFragment injector, which takes these same three types
 * plus UserCtrl. The static inject methods set a single field from a caller-supplied value.
 */
package jp.calsazo.meijin.ui.postvideo;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.CameraPresenter;
import jp.calsazo.meijin.utils.FaUtils;

public final class ConfirmVideoToPostFragment_MembersInjector implements MembersInjector<ConfirmVideoToPostFragment> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<CameraPresenter> cameraPresenterProvider;

  private final Provider<FaUtils> faUtilsProvider;

  public ConfirmVideoToPostFragment_MembersInjector(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<CameraPresenter> cameraPresenterProvider,
      Provider<FaUtils> faUtilsProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.cameraPresenterProvider = cameraPresenterProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<ConfirmVideoToPostFragment> create(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<CameraPresenter> cameraPresenterProvider,
      Provider<FaUtils> faUtilsProvider) {
    return new ConfirmVideoToPostFragment_MembersInjector(
        navigationAggregatorProvider, cameraPresenterProvider, faUtilsProvider);
  }

  /**
   * Fields are written in the order shown; if a Provider's get() throws, the fields after it keep
   * their previous values.
   */
  @Override
  public void injectMembers(ConfirmVideoToPostFragment instance) {
    instance.navigationAggregator = navigationAggregatorProvider.get();
    instance.cameraPresenter = cameraPresenterProvider.get();
    instance.faUtils = faUtilsProvider.get();
  }

  /**
   * Writes only navigationAggregator; the other fields are not touched, so a caller using these
   * methods alone must set each one it needs.
   */
  public static void injectNavigationAggregator(
      ConfirmVideoToPostFragment instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectCameraPresenter(
      ConfirmVideoToPostFragment instance,
      CameraPresenter cameraPresenter) {
    instance.cameraPresenter = cameraPresenter;
  }

  public static void injectFaUtils(
      ConfirmVideoToPostFragment instance,
      FaUtils faUtils) {
    instance.faUtils = faUtils;
  }
}
