/*
 * Fills the HashTagPresenter, FaUtils and UserCtrl fields of a ChooseTagFragment from Dagger
 * Providers. The three Providers are kept from construction, and injectMembers reads one value
 * from each and assigns it to the fragment. The static inject methods write a single field from a
 * value the caller supplies, without touching any Provider.
 */
package jp.calsazo.meijin.ui.postvideo;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.presenter.HashTagPresenter;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class ChooseTagFragment_MembersInjector implements MembersInjector<ChooseTagFragment> {
  private final Provider<HashTagPresenter> hashTagPresenterProvider;

  private final Provider<FaUtils> faUtilsProvider;

  private final Provider<UserCtrl> userCtrlProvider;

  public ChooseTagFragment_MembersInjector(
      Provider<HashTagPresenter> hashTagPresenterProvider,
      Provider<FaUtils> faUtilsProvider,
      Provider<UserCtrl> userCtrlProvider) {
    this.hashTagPresenterProvider = hashTagPresenterProvider;
    this.faUtilsProvider = faUtilsProvider;
    this.userCtrlProvider = userCtrlProvider;
  }

  public static MembersInjector<ChooseTagFragment> create(
      Provider<HashTagPresenter> hashTagPresenterProvider,
      Provider<FaUtils> faUtilsProvider,
      Provider<UserCtrl> userCtrlProvider) {
    return new ChooseTagFragment_MembersInjector(
        hashTagPresenterProvider, faUtilsProvider, userCtrlProvider);
  }

  /**
   * One get() per Provider per call, in the order hashTagPresenter, faUtils, userCtrl; calling
   * injectMembers again asks every Provider again and overwrites all three fields, and if one
   * get() throws, the fields after it are left as they were.
   */
  @Override
  public void injectMembers(ChooseTagFragment instance) {
    instance.hashTagPresenter = hashTagPresenterProvider.get();
    instance.faUtils = faUtilsProvider.get();
    instance.userCtrl = userCtrlProvider.get();
  }

  public static void injectHashTagPresenter(
      ChooseTagFragment instance, HashTagPresenter hashTagPresenter) {
    instance.hashTagPresenter = hashTagPresenter;
  }

  public static void injectFaUtils(ChooseTagFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }

  public static void injectUserCtrl(
      ChooseTagFragment instance, UserCtrl userCtrl) {
    instance.userCtrl = userCtrl;
  }
}
