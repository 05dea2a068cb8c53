/*
 * Injects a RegisterProfileFragment with a user controller, a navigation aggregator, an account
 * presenter and an FaUtils instance. The user controller takes a different route from the other
 * three. It is passed to the static injectUserCtrl of BaseIntentFragment_MembersInjector instead
 * of being assigned here. The other three dependencies are written directly into the fragment's
 * fields. Only those three have static setters in this class.
 */
package jp.calsazo.meijin.ui.account;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.AccountPresenter;
import jp.calsazo.meijin.ui.base.BaseIntentFragment_MembersInjector;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class RegisterProfileFragment_MembersInjector implements MembersInjector<RegisterProfileFragment> {
    private final Provider<UserCtrl> userCtrlProvider;

    private final Provider<NavigationAggregator> navigationAggregatorProvider;

    private final Provider<AccountPresenter> accountPresenterProvider;

    private final Provider<FaUtils> faUtilsProvider;

    /**
     * Records the four providers; the user controller provider comes first and is used later only
     * in the BaseIntentFragment_MembersInjector call.
     */
    public RegisterProfileFragment_MembersInjector(
            Provider<UserCtrl> userCtrlProvider,
            Provider<NavigationAggregator> navigationAggregatorProvider,
            Provider<AccountPresenter> accountPresenterProvider,
            Provider<FaUtils> faUtilsProvider) {
        this.userCtrlProvider = userCtrlProvider;
        this.navigationAggregatorProvider = navigationAggregatorProvider;
        this.accountPresenterProvider = accountPresenterProvider;
        this.faUtilsProvider = faUtilsProvider;
    }

    /**
     * Equivalent to the constructor, with the same provider order.
     */
    public static MembersInjector<RegisterProfileFragment> create(
            Provider<UserCtrl> userCtrlProvider,
            Provider<NavigationAggregator> navigationAggregatorProvider,
            Provider<AccountPresenter> accountPresenterProvider,
            Provider<FaUtils> faUtilsProvider) {
        return new RegisterProfileFragment_MembersInjector(
                userCtrlProvider,
                navigationAggregatorProvider,
                accountPresenterProvider,
                faUtilsProvider);
    }

    /**
     * Sets the user controller first, through BaseIntentFragment_MembersInjector, then assigns
     * navigation, presenter and FaUtils here. Each provider is asked once per call, and a failure
     * part way through leaves the earlier fields set.
     */
    @Override
    public void injectMembers(RegisterProfileFragment instance) {
        BaseIntentFragment_MembersInjector.injectUserCtrl(instance, userCtrlProvider.get());
        instance.navigationAggregator = navigationAggregatorProvider.get();
        instance.accountPresenter = accountPresenterProvider.get();
        instance.faUtils = faUtilsProvider.get();
    }

    /**
     * Assigns only the navigation aggregator, null included. This class has no static setter for
     * the user controller, so code setting that field alone has to use
     * BaseIntentFragment_MembersInjector.injectUserCtrl.
     */
    public static void injectNavigationAggregator(RegisterProfileFragment instance, NavigationAggregator navigationAggregator) {
        instance.navigationAggregator = navigationAggregator;
    }

    /**
     * Writes the given presenter directly, with no null check.
     */
    public static void injectAccountPresenter(RegisterProfileFragment instance, AccountPresenter accountPresenter) {
        instance.accountPresenter = accountPresenter;
    }

    /**
     * Writes the given FaUtils directly; no provider is consulted.
     */
    public static void injectFaUtils(RegisterProfileFragment instance, FaUtils faUtils) {
        instance.faUtils = faUtils;
    }
}
