/*
 * Fills five fields of a VideoDetailFragment: the navigation aggregator, the VideoDetailPresenter,
 * UserCtrl, FaUtils and ShareToSNS. The constructor or create captures the five providers in the
 * same order, and none is read until injectMembers runs. That method gets one value per provider
 * and passes it to the matching static setter, which assigns the fragment field directly. The
 * setters can be called alone to set a single field without providers.
 */
package jp.calsazo.meijin.ui.video_detail;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.VideoDetailPresenter;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;
import jp.calsazo.meijin.widget.ShareToSNS;

public final class VideoDetailFragment_MembersInjector implements MembersInjector<VideoDetailFragment> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<VideoDetailPresenter> mPresenterProvider;

  private final Provider<UserCtrl> userCtrlProvider;

  private final Provider<FaUtils> faUtilsProvider;

  private final Provider<ShareToSNS> shareToSNSProvider;

  public VideoDetailFragment_MembersInjector(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<VideoDetailPresenter> mPresenterProvider,
      Provider<UserCtrl> userCtrlProvider,
      Provider<FaUtils> faUtilsProvider,
      Provider<ShareToSNS> shareToSNSProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.userCtrlProvider = userCtrlProvider;
    this.faUtilsProvider = faUtilsProvider;
    this.shareToSNSProvider = shareToSNSProvider;
  }

  public static MembersInjector<VideoDetailFragment> create(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<VideoDetailPresenter> mPresenterProvider,
      Provider<UserCtrl> userCtrlProvider,
      Provider<FaUtils> faUtilsProvider,
      Provider<ShareToSNS> shareToSNSProvider) {
    // Because all five provider types differ, passing the arguments in the wrong order fails to
    // compile rather than mixing up fields.
    return new VideoDetailFragment_MembersInjector(navigationAggregatorProvider, mPresenterProvider, userCtrlProvider, faUtilsProvider, shareToSNSProvider);
  }

  @Override
  public void injectMembers(VideoDetailFragment instance) {
    // Steps run top to bottom, with each get immediately before its assignment. If, for example,
    // the FaUtils provider throws, navigationAggregator, mPresenter and userCtrl are already set,
    // while faUtils and shareToSNS keep their previous values.
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectUserCtrl(instance, userCtrlProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
    injectShareToSNS(instance, shareToSNSProvider.get());
  }

  public static void injectNavigationAggregator(VideoDetailFragment instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectMPresenter(VideoDetailFragment instance,
      VideoDetailPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectUserCtrl(VideoDetailFragment instance, UserCtrl userCtrl) {
    instance.userCtrl = userCtrl;
  }

  public static void injectFaUtils(VideoDetailFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }

  public static void injectShareToSNS(VideoDetailFragment instance, ShareToSNS shareToSNS) {
    // No null check is made, so a null argument is stored as is.
    instance.shareToSNS = shareToSNS;
  }
}
