/*
 * Provides a TabSearchVideoFragment with its search presenter, navigation aggregator and FaUtils.
 * Three Dagger providers are stored at construction, and each injectMembers call fetches one value
 * from each and writes it into the fragment through a static setter. The setters also allow a
 * single field to be assigned without a provider.
 */
package jp.calsazo.meijin.ui.search;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.SearchPresenter;
import jp.calsazo.meijin.utils.FaUtils;

public final class TabSearchVideoFragment_MembersInjector implements MembersInjector<TabSearchVideoFragment> {
  private final Provider<SearchPresenter> searchPresenterProvider;

  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<FaUtils> faUtilsProvider;

  /**
   * Stores the providers as given, with no null check. A null provider fails only when
   * injectMembers calls its get.
   */
  public TabSearchVideoFragment_MembersInjector(Provider<SearchPresenter> searchPresenterProvider,
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<FaUtils> faUtilsProvider) {
    this.searchPresenterProvider = searchPresenterProvider;
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<TabSearchVideoFragment> create(
      Provider<SearchPresenter> searchPresenterProvider,
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<FaUtils> faUtilsProvider) {
    return new TabSearchVideoFragment_MembersInjector(
        searchPresenterProvider, navigationAggregatorProvider, faUtilsProvider);
  }

  @Override
  public void injectMembers(TabSearchVideoFragment instance) {
    // Assignment order follows these calls. If a get throws partway through, the fragment is left
    // with only the earlier fields set.
    injectSearchPresenter(instance, searchPresenterProvider.get());
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
  }

  public static void injectSearchPresenter(
      TabSearchVideoFragment instance, SearchPresenter searchPresenter) {
    // Writes straight into the fragment field with no null check on either argument.
    instance.searchPresenter = searchPresenter;
  }

  public static void injectNavigationAggregator(
      TabSearchVideoFragment instance, NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectFaUtils(TabSearchVideoFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }
}
