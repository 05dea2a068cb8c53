/*
 * Fills the navigation aggregator and VideoDetailPresenter fields of an OfficialVideoHelper. It
 * stores two providers at construction, and on each injectMembers call it takes one value from
 * each. Each value is assigned through a static setter that writes the helper's field directly.
 * The setters also work alone, for assigning one field with no provider.
 */
package jp.calsazo.meijin.ui.video_detail;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.VideoDetailPresenter;

public final class OfficialVideoHelper_MembersInjector implements MembersInjector<OfficialVideoHelper> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<VideoDetailPresenter> mPresenterProvider;

  public OfficialVideoHelper_MembersInjector(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<VideoDetailPresenter> mPresenterProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<OfficialVideoHelper> create(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<VideoDetailPresenter> mPresenterProvider) {
    return new OfficialVideoHelper_MembersInjector(navigationAggregatorProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(OfficialVideoHelper instance) {
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    // The presenter is requested only after the aggregator is assigned, so a failing get here
    // leaves the aggregator set and mPresenter unchanged.
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectNavigationAggregator(OfficialVideoHelper instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectMPresenter(OfficialVideoHelper instance,
      VideoDetailPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
