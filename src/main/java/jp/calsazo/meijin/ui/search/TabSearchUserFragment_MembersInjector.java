/*
 * Populates the four dependency fields of a TabSearchUserFragment, which are its search presenter,
 * UserCtrl, FaUtils and navigation aggregator, from Dagger providers kept by this injector. The
 * constructor and create only store the providers. Values are requested later, once per provider,
 * each time injectMembers runs. Each value then goes through a static setter that assigns the
 * fragment's field directly, and these setters can be called alone to set one field.
 */
package jp.calsazo.meijin.ui.search;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.SearchPresenter;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class TabSearchUserFragment_MembersInjector implements MembersInjector<TabSearchUserFragment> {
  private final Provider<SearchPresenter> searchPresenterProvider;

  private final Provider<UserCtrl> userCtrlProvider;

  private final Provider<FaUtils> faUtilsProvider;

  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  /**
   * The parameter order here and in create matches the order the fields are filled in
   * injectMembers. Swapping arguments of different Provider types fails to compile rather than
   * misassigning.
   */
  public TabSearchUserFragment_MembersInjector(Provider<SearchPresenter> searchPresenterProvider,
      Provider<UserCtrl> userCtrlProvider, Provider<FaUtils> faUtilsProvider,
      Provider<NavigationAggregator> navigationAggregatorProvider) {
    this.searchPresenterProvider = searchPresenterProvider;
    this.userCtrlProvider = userCtrlProvider;
    this.faUtilsProvider = faUtilsProvider;
    this.navigationAggregatorProvider = navigationAggregatorProvider;
  }

  public static MembersInjector<TabSearchUserFragment> create(
      Provider<SearchPresenter> searchPresenterProvider, Provider<UserCtrl> userCtrlProvider,
      Provider<FaUtils> faUtilsProvider,
      Provider<NavigationAggregator> navigationAggregatorProvider) {
    return new TabSearchUserFragment_MembersInjector(
        searchPresenterProvider, userCtrlProvider, faUtilsProvider, navigationAggregatorProvider);
  }

  @Override
  public void injectMembers(TabSearchUserFragment instance) {
    // Runs top to bottom. An exception from one provider's get leaves the earlier fields set and
    // the later ones untouched.
    injectSearchPresenter(instance, searchPresenterProvider.get());
    injectUserCtrl(instance, userCtrlProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
  }

  public static void injectSearchPresenter(
      TabSearchUserFragment instance, SearchPresenter searchPresenter) {
    instance.searchPresenter = searchPresenter;
  }

  public static void injectUserCtrl(TabSearchUserFragment instance, UserCtrl userCtrl) {
    // A direct field write. It needs the fragment's userCtrl field to be visible from this
    // package.
    instance.userCtrl = userCtrl;
  }

  public static void injectFaUtils(TabSearchUserFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }

  public static void injectNavigationAggregator(
      TabSearchUserFragment instance, NavigationAggregator navigationAggregator) {
    // Replaces any aggregator already present. Repeated injection simply overwrites it.
    instance.navigationAggregator = navigationAggregator;
  }
}
