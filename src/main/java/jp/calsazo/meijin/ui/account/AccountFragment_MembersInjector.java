/*
 * Injects an AccountFragment with a navigation aggregator, an account presenter, a user controller
 * and an FaUtils instance. Providers are captured once at construction. injectMembers then pulls a
 * value from each provider and assigns it directly to the matching fragment field, so those fields
 * must be visible to this class. The static setters serve callers that already have a single
 * dependency in hand and want to place it without going through a provider.
 */
package jp.calsazo.meijin.ui.account;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.AccountPresenter;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class AccountFragment_MembersInjector implements MembersInjector<AccountFragment> {
    private final Provider<NavigationAggregator> navigationAggregatorProvider;

    private final Provider<AccountPresenter> accountPresenterProvider;

    private final Provider<UserCtrl> userCtrlProvider;

    private final Provider<FaUtils> faUtilsProvider;

    /**
     * Keeps references to the providers only and resolves nothing yet, so no dependency is created
     * until injectMembers runs.
     */
    public AccountFragment_MembersInjector(
            Provider<NavigationAggregator> navigationAggregatorProvider,
            Provider<AccountPresenter> accountPresenterProvider,
            Provider<UserCtrl> userCtrlProvider,
            Provider<FaUtils> faUtilsProvider) {
        this.navigationAggregatorProvider = navigationAggregatorProvider;
        this.accountPresenterProvider = accountPresenterProvider;
        this.userCtrlProvider = userCtrlProvider;
        this.faUtilsProvider = faUtilsProvider;
    }

    /**
     * Delegates to the constructor with the arguments unchanged and in the same order. Swapping
     * two providers of the same type would go unnoticed by the compiler.
     */
    public static MembersInjector<AccountFragment> create(
            Provider<NavigationAggregator> navigationAggregatorProvider,
            Provider<AccountPresenter> accountPresenterProvider,
            Provider<UserCtrl> userCtrlProvider,
            Provider<FaUtils> faUtilsProvider) {
        return new AccountFragment_MembersInjector(
                navigationAggregatorProvider,
                accountPresenterProvider,
                userCtrlProvider,
                faUtilsProvider);
    }

    /**
     * Resolves the providers in field order: navigation, presenter, user controller, then FaUtils.
     * Calling it again on the same fragment replaces every field with whatever the providers hand
     * out at that moment.
     */
    @Override
    public void injectMembers(AccountFragment instance) {
        instance.navigationAggregator = navigationAggregatorProvider.get();
        instance.accountPresenter = accountPresenterProvider.get();
        instance.userCtrl = userCtrlProvider.get();
        instance.faUtils = faUtilsProvider.get();
    }

    /**
     * Assigns the supplied object directly, null included, and the provider fields are left
     * untouched. The other static setters in this class follow the same pattern.
     */
    public static void injectNavigationAggregator(AccountFragment instance, NavigationAggregator navigationAggregator) {
        instance.navigationAggregator = navigationAggregator;
    }

    public static void injectAccountPresenter(AccountFragment instance, AccountPresenter accountPresenter) {
        instance.accountPresenter = accountPresenter;
    }

    public static void injectUserCtrl(AccountFragment instance, UserCtrl userCtrl) {
        instance.userCtrl = userCtrl;
    }

    public static void injectFaUtils(AccountFragment instance, FaUtils faUtils) {
        instance.faUtils = faUtils;
    }
}
