/*
 * Fills the UserCtrl, FaUtils, NavigationAggregator and PostVideoPresenter fields of a
 * PostVideoFragment from Dagger Providers. The constructor or create keeps one Provider per
 * dependency, and injectMembers pulls one value from each and stores it in the fragment. UserCtrl
 * goes through the static helper of BaseIntentFragment_MembersInjector, while the other three are
 * assigned here. The static inject methods set one field from a value the caller passes in.
 */
package jp.calsazo.meijin.ui.postvideo;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.PostVideoPresenter;
import jp.calsazo.meijin.ui.base.BaseIntentFragment_MembersInjector;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class PostVideoFragment_MembersInjector implements MembersInjector<PostVideoFragment> {
  private final Provider<UserCtrl> userCtrlProvider;

  private final Provider<FaUtils> faUtilsProvider;

  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<PostVideoPresenter> postVideoPresenterProvider;

  public PostVideoFragment_MembersInjector(
      Provider<UserCtrl> userCtrlProvider,
      Provider<FaUtils> faUtilsProvider,
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<PostVideoPresenter> postVideoPresenterProvider) {
    this.userCtrlProvider = userCtrlProvider;
    this.faUtilsProvider = faUtilsProvider;
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.postVideoPresenterProvider = postVideoPresenterProvider;
  }

  public static MembersInjector<PostVideoFragment> create(
      Provider<UserCtrl> userCtrlProvider,
      Provider<FaUtils> faUtilsProvider,
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<PostVideoPresenter> postVideoPresenterProvider) {
    return new PostVideoFragment_MembersInjector(
        userCtrlProvider, faUtilsProvider, navigationAggregatorProvider, postVideoPresenterProvider);
  }

  /**
   * get() is called once per Provider per call, starting with UserCtrl; if any get() throws, the
   * fields after it are not written.
   */
  @Override
  public void injectMembers(PostVideoFragment instance) {
    // The UserCtrl assignment is left to the base-class injector helper, which is why no
    // injectUserCtrl method appears below.
    BaseIntentFragment_MembersInjector.injectUserCtrl(instance, userCtrlProvider.get());
    instance.faUtils = faUtilsProvider.get();
    instance.navigationAggregator = navigationAggregatorProvider.get();
    instance.postVideoPresenter = postVideoPresenterProvider.get();
  }

  /**
   * Writes only faUtils; the UserCtrl field can be set from outside only through the base-class
   * helper.
   */
  public static void injectFaUtils(PostVideoFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }

  public static void injectNavigationAggregator(
      PostVideoFragment instance, NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectPostVideoPresenter(
      PostVideoFragment instance, PostVideoPresenter postVideoPresenter) {
    instance.postVideoPresenter = postVideoPresenter;
  }
}
