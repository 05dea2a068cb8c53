package jp.calsazo.meijin.helper;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.calsazo.meijin.MainActivity;
import jp.calsazo.meijin.utils.FaUtils;

/**
 * Dagger factory. Each get() constructs a new NavigationAggregator on the MainActivity and then
 * injects its FaUtils member.
 */
public final class NavigationAggregator_Factory implements Factory<NavigationAggregator> {
  private final Provider<MainActivity> mainActivityProvider;

  private final Provider<FaUtils> faUtilsProvider;

  public NavigationAggregator_Factory(Provider<MainActivity> mainActivityProvider,
      Provider<FaUtils> faUtilsProvider) {
    this.mainActivityProvider = mainActivityProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  @Override
  public NavigationAggregator get() {
    NavigationAggregator instance = new NavigationAggregator(mainActivityProvider.get());
    NavigationAggregator_MembersInjector.injectFaUtils(instance, faUtilsProvider.get());
    return instance;
  }

  public static NavigationAggregator_Factory create(Provider<MainActivity> mainActivityProvider,
      Provider<FaUtils> faUtilsProvider) {
    return new NavigationAggregator_Factory(mainActivityProvider, faUtilsProvider);
  }

  /**
   * Constructor only: the FaUtils member is left for the caller to inject.
   */
  public static NavigationAggregator newNavigationAggregator(MainActivity mainActivity) {
    return new NavigationAggregator(mainActivity);
  }
}
