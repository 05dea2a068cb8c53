/*
 * Wires an AuthenticationFragment with the same four dependency types, in the same order, as
 * AccountFragment's injector: navigation aggregator, account presenter, user controller and
 * FaUtils. Construction only records the providers. injectMembers later calls get on each one and
 * assigns the results into fields on the fragment, so those fields must be reachable from here.
 * The static methods let a caller set any one of these fields to an object it already holds.
 */
package jp.calsazo.meijin.ui.account;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.AccountPresenter;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class AuthenticationFragment_MembersInjector implements MembersInjector<AuthenticationFragment> {
    private final Provider<NavigationAggregator> navigationAggregatorProvider;

    private final Provider<AccountPresenter> accountPresenterProvider;

    private final Provider<UserCtrl> userCtrlProvider;

    private final Provider<FaUtils> faUtilsProvider;

    /**
     * Saves each provider as given, and no provider is called here. A null argument is not
     * detected until injectMembers tries to use it.
     */
    public AuthenticationFragment_MembersInjector(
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
     * Builds the injector by passing the arguments to the constructor in the same positions. This
     * lets the injector be handled through the MembersInjector interface.
     */
    public static MembersInjector<AuthenticationFragment> create(
            Provider<NavigationAggregator> navigationAggregatorProvider,
            Provider<AccountPresenter> accountPresenterProvider,
            Provider<UserCtrl> userCtrlProvider,
            Provider<FaUtils> faUtilsProvider) {
        return new AuthenticationFragment_MembersInjector(
                navigationAggregatorProvider,
                accountPresenterProvider,
                userCtrlProvider,
                faUtilsProvider);
    }

    /**
     * Requests one value from each provider per call and writes it into the fragment. An exception
     * from a later provider leaves the earlier fields already set, so the fragment can end up
     * partly injected.
     */
    @Override
    public void injectMembers(AuthenticationFragment instance) {
        instance.navigationAggregator = navigationAggregatorProvider.get();
        instance.accountPresenter = accountPresenterProvider.get();
        instance.userCtrl = userCtrlProvider.get();
        instance.faUtils = faUtilsProvider.get();
    }

    /**
     * Directly stores the given navigation aggregator, even when it is null. The remaining static
     * setters below behave alike for their fields.
     */
    public static void injectNavigationAggregator(AuthenticationFragment instance, NavigationAggregator navigationAggregator) {
        instance.navigationAggregator = navigationAggregator;
    }

    public static void injectAccountPresenter(AuthenticationFragment instance, AccountPresenter accountPresenter) {
        instance.accountPresenter = accountPresenter;
    }

    public static void injectUserCtrl(AuthenticationFragment instance, UserCtrl userCtrl) {
        instance.userCtrl = userCtrl;
    }

    public static void injectFaUtils(AuthenticationFragment instance, FaUtils faUtils) {
        instance.faUtils = faUtils;
    }
}
