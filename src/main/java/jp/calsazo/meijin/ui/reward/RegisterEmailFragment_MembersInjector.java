/*
 * Fills the three dependency fields of a RegisterEmailFragment from Dagger providers held by this
 * injector. The providers are stored once at construction. Each injectMembers call then pulls one
 * value from each provider and hands it to a static setter that writes the fragment's field
 * directly. The static setters can also be called on their own to set a single field without going
 * through a provider.
 */
package jp.calsazo.meijin.ui.reward;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.AccountPresenter;
import jp.calsazo.meijin.utils.FaUtils;

public final class RegisterEmailFragment_MembersInjector implements MembersInjector<RegisterEmailFragment> {
  /**
   * Held as a provider rather than a value, so the navigation aggregator is fetched only when
   * injectMembers runs, not when the injector is built.
   */
  private final Provider<NavigationAggregator> navigationAggregatorProvider;

  private final Provider<AccountPresenter> accountPresenterProvider;

  private final Provider<FaUtils> faUtilsProvider;

  public RegisterEmailFragment_MembersInjector(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<AccountPresenter> accountPresenterProvider, Provider<FaUtils> faUtilsProvider) {
    this.navigationAggregatorProvider = navigationAggregatorProvider;
    this.accountPresenterProvider = accountPresenterProvider;
    this.faUtilsProvider = faUtilsProvider;
  }

  public static MembersInjector<RegisterEmailFragment> create(
      Provider<NavigationAggregator> navigationAggregatorProvider,
      Provider<AccountPresenter> accountPresenterProvider, Provider<FaUtils> faUtilsProvider) {
    return new RegisterEmailFragment_MembersInjector(
        navigationAggregatorProvider, accountPresenterProvider, faUtilsProvider);
  }

  @Override
  public void injectMembers(RegisterEmailFragment instance) {
    // Fields are set in this order. If a provider's get throws, fields already set stay assigned
    // and the later ones keep whatever they held before.
    injectNavigationAggregator(instance, navigationAggregatorProvider.get());
    injectAccountPresenter(instance, accountPresenterProvider.get());
    injectFaUtils(instance, faUtilsProvider.get());
  }

  public static void injectNavigationAggregator(
      RegisterEmailFragment instance, NavigationAggregator navigationAggregator) {
    instance.navigationAggregator = navigationAggregator;
  }

  public static void injectAccountPresenter(
      RegisterEmailFragment instance, AccountPresenter accountPresenter) {
    instance.accountPresenter = accountPresenter;
  }

  public static void injectFaUtils(RegisterEmailFragment instance, FaUtils faUtils) {
    instance.faUtils = faUtils;
  }
}
