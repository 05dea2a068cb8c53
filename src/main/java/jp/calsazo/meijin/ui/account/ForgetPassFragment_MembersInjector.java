/*
 * Injects a ForgetPassFragment with a navigation aggregator, an account presenter and an FaUtils
 * instance. It shares these three dependency types with ForgetChangePassFragment's injector, but
 * here the navigation provider comes first. injectMembers resolves each stored provider and
 * assigns the result straight into the fragment's fields. The static setters write one field from
 * a value the caller supplies.
 */
package jp.calsazo.meijin.ui.account;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.AccountPresenter;
import jp.calsazo.meijin.utils.FaUtils;

public final class ForgetPassFragment_MembersInjector implements MembersInjector<ForgetPassFragment> {
    private final Provider<NavigationAggregator> navigationAggregatorProvider;

    private final Provider<AccountPresenter> accountPresenterProvider;

    private final Provider<FaUtils> faUtilsProvider;

    /**
     * Parameter order is navigation, presenter, FaUtils. Callers passing providers by position
     * must keep this order, which differs from ForgetChangePassFragment's injector.
     */
    public ForgetPassFragment_MembersInjector(
            Provider<NavigationAggregator> navigationAggregatorProvider,
            Provider<AccountPresenter> accountPresenterProvider,
            Provider<FaUtils> faUtilsProvider) {
        this.navigationAggregatorProvider = navigationAggregatorProvider;
        this.accountPresenterProvider = accountPresenterProvider;
        this.faUtilsProvider = faUtilsProvider;
    }

    /**
     * Forwards to the constructor with the same three providers in the same positions.
     */
    public static MembersInjector<ForgetPassFragment> create(
            Provider<NavigationAggregator> navigationAggregatorProvider,
            Provider<AccountPresenter> accountPresenterProvider,
            Provider<FaUtils> faUtilsProvider) {
        return new ForgetPassFragment_MembersInjector(
                navigationAggregatorProvider,
                accountPresenterProvider,
                faUtilsProvider);
    }

    /**
     * Runs one get per provider, in field order. Calling it a second time overwrites the fields
     * with fresh provider results.
     */
    @Override
    public void injectMembers(ForgetPassFragment instance) {
        instance.navigationAggregator = navigationAggregatorProvider.get();
        instance.accountPresenter = accountPresenterProvider.get();
        instance.faUtils = faUtilsProvider.get();
    }

    /**
     * Writes the supplied navigation aggregator directly onto the fragment, even when it is null.
     * The two setters after it follow the same rule for their fields.
     */
    public static void injectNavigationAggregator(ForgetPassFragment instance, NavigationAggregator navigationAggregator) {
        instance.navigationAggregator = navigationAggregator;
    }

    public static void injectAccountPresenter(ForgetPassFragment instance, AccountPresenter accountPresenter) {
        instance.accountPresenter = accountPresenter;
    }

    public static void injectFaUtils(ForgetPassFragment instance, FaUtils faUtils) {
        instance.faUtils = faUtils;
    }
}
