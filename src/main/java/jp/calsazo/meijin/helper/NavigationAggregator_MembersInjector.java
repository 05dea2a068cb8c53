/*
 * injectMembers() takes a FaUtils from the provider and passes it to the static injectFaUtils.
 * NavigationAggregator_Factory also calls injectFaUtils right after constructing an aggregator, so
 * both paths set the field the same way.
 */
package jp.calsazo.meijin.helper;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.utils.FaUtils;

/**
 * Sets the faUtils field of an existing NavigationAggregator, after its constructor has run.
 */
public final class NavigationAggregator_MembersInjector implements MembersInjector<NavigationAggregator> {
  private final Provider<FaUtils> faUtilsProvider;

  public NavigationAggregator_MembersInjector(Provider<FaUtils> faUtilsProvider) {
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<NavigationAggregator> create(Provider<FaUtils> faUtilsProvider) {
    return new NavigationAggregator_MembersInjector(faUtilsProvider);
  }

  @Override
  public void injectMembers(NavigationAggregator instance) {
    injectFaUtils(instance, faUtilsProvider.get());
  }

  public static void injectFaUtils(NavigationAggregator instance, FaUtils faUtils) {
    // Plain field write: a later call replaces the earlier value.
    instance.faUtils = faUtils;
  }
}
