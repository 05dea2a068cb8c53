/*
 * Fills the navigation aggregator and FaUtils fields of an OfficialVideoDetailFragment. The
 * providers are kept from construction and read only when injectMembers runs. That method passes
 * each value to a static setter that assigns the field directly, and those setters can also be
 * called on their own.
 */
package jp.calsazo.meijin.ui.video_detail;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.utils.FaUtils;

public final class OfficialVideoDetailFragment_MembersInjector implements MembersInjector<OfficialVideoDetailFragment> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<FaUtils> faUtilsProvider;

  public OfficialVideoDetailFragment_MembersInjector(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<FaUtils> faUtilsProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<OfficialVideoDetailFragment> create(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<FaUtils> faUtilsProvider) {
    return new OfficialVideoDetailFragment_MembersInjector(navigationAggregatorProvider, faUtilsProvider);
  }

  @Override
  public void injectMembers(OfficialVideoDetailFragment instance) {
    // Each get runs just before its own assignment, so an exception from faUtilsProvider leaves
    // navigationAggregator already set and faUtils unchanged.
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
  }

  public static void injectNavigationAggregator(OfficialVideoDetailFragment instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectFaUtils(OfficialVideoDetailFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }
}
