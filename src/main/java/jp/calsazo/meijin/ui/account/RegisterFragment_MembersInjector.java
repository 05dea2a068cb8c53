/*
 * Injects a RegisterFragment with a navigation aggregator, a user controller, an FaUtils instance
 * and an account presenter. In this injector the account presenter provider comes last, after
 * FaUtils. The constructor and the create factory only capture providers. injectMembers resolves
 * them one by one into the fragment's fields, and the static setters let a caller assign any one
 * field directly.
 */
package jp.calsazo.meijin.ui.account;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.AccountPresenter;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class RegisterFragment_MembersInjector implements MembersInjector<RegisterFragment> {
    private final Provider<NavigationAggregator> navigationAggregatorProvider;

    private final Provider<UserCtrl> userCtrlProvider;

    private final Provider<FaUtils> faUtilsProvider;

    private final Provider<AccountPresenter> accountPresenterProvider;

    /**
     * Parameter order is navigation, user controller, FaUtils, then presenter. Callers that reuse
     * argument lists from the other account injectors need to reorder them.
     */
    public RegisterFragment_MembersInjector(
            Provider<NavigationAggregator> navigationAggregatorProvider,
            Provider<UserCtrl> userCtrlProvider,
            Provider<FaUtils> faUtilsProvider,
            Provider<AccountPresenter> accountPresenterProvider) {
        this.navigationAggregatorProvider = navigationAggregatorProvider;
        this.userCtrlProvider = userCtrlProvider;
        this.faUtilsProvider = faUtilsProvider;
        this.accountPresenterProvider = accountPresenterProvider;
    }

    /**
     * Hands the four providers to the constructor unchanged and in the same positions.
     */
    public static MembersInjector<RegisterFragment> create(
            Provider<NavigationAggregator> navigationAggregatorProvider,
            Provider<UserCtrl> userCtrlProvider,
            Provider<FaUtils> faUtilsProvider,
            Provider<AccountPresenter> accountPresenterProvider) {
        return new RegisterFragment_MembersInjector(
                navigationAggregatorProvider,
                userCtrlProvider,
                faUtilsProvider,
                accountPresenterProvider);
    }

    /**
     * Performs one get per provider on each call, in the order listed. The presenter is requested
     * last, so any side effects of building it happen after the other three fields are already
     * set.
     */
    @Override
    public void injectMembers(RegisterFragment instance) {
        instance.navigationAggregator = navigationAggregatorProvider.get();
        instance.userCtrl = userCtrlProvider.get();
        instance.faUtils = faUtilsProvider.get();
        instance.accountPresenter = accountPresenterProvider.get();
    }

    /**
     * Stores the value passed in without validation; the following three setters do the same for
     * their own fields.
     */
    public static void injectNavigationAggregator(RegisterFragment instance, NavigationAggregator navigationAggregator) {
        instance.navigationAggregator = navigationAggregator;
    }

    public static void injectUserCtrl(RegisterFragment instance, UserCtrl userCtrl) {
        instance.userCtrl = userCtrl;
    }

    public static void injectFaUtils(RegisterFragment instance, FaUtils faUtils) {
        instance.faUtils = faUtils;
    }

    public static void injectAccountPresenter(RegisterFragment instance, AccountPresenter accountPresenter) {
        instance.accountPresenter = accountPresenter;
    }
}
