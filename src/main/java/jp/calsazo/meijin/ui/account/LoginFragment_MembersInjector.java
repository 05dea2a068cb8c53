/*
 * Provides a LoginFragment with a user controller, an account presenter, a navigation aggregator
 * and an FaUtils instance. Unlike the account and authentication injectors, it takes the user
 * controller provider first. Construction only records the providers. injectMembers pulls one
 * value from each and assigns it into the fragment's directly accessible fields. The static
 * setters place a single already-built dependency on a fragment, outside the provider path.
 */
package jp.calsazo.meijin.ui.account;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.AccountPresenter;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
    private final Provider<UserCtrl> userCtrlProvider;

    private final Provider<AccountPresenter> accountPresenterProvider;

    private final Provider<NavigationAggregator> navigationAggregatorProvider;

    private final Provider<FaUtils> faUtilsProvider;

    /**
     * Stores the providers in the order user controller, presenter, navigation, FaUtils, without
     * calling or checking any of them.
     */
    public LoginFragment_MembersInjector(
            Provider<UserCtrl> userCtrlProvider,
            Provider<AccountPresenter> accountPresenterProvider,
            Provider<NavigationAggregator> navigationAggregatorProvider,
            Provider<FaUtils> faUtilsProvider) {
        this.userCtrlProvider = userCtrlProvider;
        this.accountPresenterProvider = accountPresenterProvider;
        this.navigationAggregatorProvider = navigationAggregatorProvider;
        this.faUtilsProvider = faUtilsProvider;
    }

    /**
     * Same effect as calling the constructor. The argument order matches it exactly.
     */
    public static MembersInjector<LoginFragment> create(
            Provider<UserCtrl> userCtrlProvider,
            Provider<AccountPresenter> accountPresenterProvider,
            Provider<NavigationAggregator> navigationAggregatorProvider,
            Provider<FaUtils> faUtilsProvider) {
        return new LoginFragment_MembersInjector(
                userCtrlProvider,
                accountPresenterProvider,
                navigationAggregatorProvider,
                faUtilsProvider);
    }

    /**
     * Resolves the user controller first and FaUtils last. If a provider throws, the fields
     * resolved before it stay assigned and the rest keep their prior values.
     */
    @Override
    public void injectMembers(LoginFragment instance) {
        instance.userCtrl = userCtrlProvider.get();
        instance.accountPresenter = accountPresenterProvider.get();
        instance.navigationAggregator = navigationAggregatorProvider.get();
        instance.faUtils = faUtilsProvider.get();
    }

    /**
     * Assigns the given controller to the fragment without checking it, so null is allowed. The
     * three setters below follow the same pattern.
     */
    public static void injectUserCtrl(LoginFragment instance, UserCtrl userCtrl) {
        instance.userCtrl = userCtrl;
    }

    public static void injectAccountPresenter(LoginFragment instance, AccountPresenter accountPresenter) {
        instance.accountPresenter = accountPresenter;
    }

    public static void injectNavigationAggregator(LoginFragment instance, NavigationAggregator navigationAggregator) {
        instance.navigationAggregator = navigationAggregator;
    }

    public static void injectFaUtils(LoginFragment instance, FaUtils faUtils) {
        instance.faUtils = faUtils;
    }
}
