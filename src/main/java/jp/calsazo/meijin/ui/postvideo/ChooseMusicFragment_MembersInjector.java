/*
 * Fills the UserCtrl, MusicPresenter and FaUtils fields of a ChooseMusicFragment from Dagger
 * Providers. The Providers are held from construction, each injectMembers call reads one value
 * from every Provider and writes it straight into the fragment, and the static inject methods set
 * one field from a value the caller passes in.
 */
package jp.calsazo.meijin.ui.postvideo;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.presenter.MusicPresenter;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class ChooseMusicFragment_MembersInjector implements MembersInjector<ChooseMusicFragment> {
  private final Provider<UserCtrl> userCtrlProvider;

  private final Provider<MusicPresenter> musicPresenterProvider;

  private final Provider<FaUtils> faUtilsProvider;

  public ChooseMusicFragment_MembersInjector(
      Provider<UserCtrl> userCtrlProvider,
      Provider<MusicPresenter> musicPresenterProvider,
      Provider<FaUtils> faUtilsProvider) {
    this.userCtrlProvider = userCtrlProvider;
    this.musicPresenterProvider = musicPresenterProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<ChooseMusicFragment> create(
      Provider<UserCtrl> userCtrlProvider,
      Provider<MusicPresenter> musicPresenterProvider,
      Provider<FaUtils> faUtilsProvider) {
    return new ChooseMusicFragment_MembersInjector(
        userCtrlProvider, musicPresenterProvider, faUtilsProvider);
  }

  /**
   * Each Provider's get() runs once per call, in field order; an exception from one stops the rest
   * and leaves the earlier fields set.
   */
  @Override
  public void injectMembers(ChooseMusicFragment instance) {
    // Unlike the camera and post-video injectors, UserCtrl is assigned directly here rather than
    // through the base-class helper.
    instance.userCtrl = userCtrlProvider.get();
    instance.musicPresenter = musicPresenterProvider.get();
    instance.faUtils = faUtilsProvider.get();
  }

  public static void injectUserCtrl(
      ChooseMusicFragment instance, UserCtrl userCtrl) {
    instance.userCtrl = userCtrl;
  }

  public static void injectMusicPresenter(
      ChooseMusicFragment instance, MusicPresenter musicPresenter) {
    instance.musicPresenter = musicPresenter;
  }

  public static void injectFaUtils(ChooseMusicFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }
}
