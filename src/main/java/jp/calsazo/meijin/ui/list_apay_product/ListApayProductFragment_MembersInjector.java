/*
 * Gives a ListApayProductFragment its three dependencies: a navigation helper, a PointPresenter
 * and FaUtils. The injector keeps one provider per field. injectMembers asks each provider for a
 * value through get() and passes it to a static setter that assigns the field directly, so the
 * fragment's fields must be non-private.
 */
package jp.calsazo.meijin.ui.list_apay_product;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.PointPresenter;
import jp.calsazo.meijin.utils.FaUtils;

public final class ListApayProductFragment_MembersInjector implements MembersInjector<ListApayProductFragment> {
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<PointPresenter> pointPresenterProvider;

  private final Provider<FaUtils> faUtilsProvider;

  public ListApayProductFragment_MembersInjector(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<PointPresenter> pointPresenterProvider, Provider<FaUtils> faUtilsProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.pointPresenterProvider = pointPresenterProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<ListApayProductFragment> create(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<PointPresenter> pointPresenterProvider, Provider<FaUtils> faUtilsProvider) {
    return new ListApayProductFragment_MembersInjector(navigationAggregatorProvider, pointPresenterProvider, faUtilsProvider);
  }

  @Override
  public void injectMembers(ListApayProductFragment instance) {
    // The order is navigationAggregator, pointPresenter, faUtils. An exception from any get()
    // stops the sequence and leaves the later fields as they were.
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectPointPresenter(instance, pointPresenterProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
  }

  public static void injectNavigationAggregator(ListApayProductFragment instance,
      NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectPointPresenter(ListApayProductFragment instance,
      PointPresenter pointPresenter) {
    // The value is assigned without a null check, so a null from the provider reaches the fragment
    // unchanged.
    instance.pointPresenter = pointPresenter;
  }

  public static void injectFaUtils(ListApayProductFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }
}
