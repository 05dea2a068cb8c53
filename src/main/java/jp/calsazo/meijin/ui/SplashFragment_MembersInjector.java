/*
 * Supplies a SplashFragment with its four dependencies, a navigation aggregator, a user
 * controller, a maintenance presenter and an FaUtils instance, through Dagger providers. The
 * constructor or the create factory captures one provider per dependency. A later injectMembers
 * call asks each provider for a value and writes it straight into the fragment's fields, so those
 * fields cannot be private. The static inject methods set one field from a value the caller
 * already holds, without using any provider.
 */
package jp.calsazo.meijin.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.MaintenancePresenter;
import jp.calsazo.meijin.utils.FaUtils;
import jp.calsazo.meijin.utils.UserCtrl;

public final class SplashFragment_MembersInjector implements MembersInjector<SplashFragment> {
    private final Provider<NavigationAggregator> navigationAggregatorProvider;

    private final Provider<UserCtrl> userCtrlProvider;

    private final Provider<MaintenancePresenter> maintenancePresenterProvider;

    private final Provider<FaUtils> faUtilsProvider;

    /**
     * Stores the providers without checking them. A null provider fails only later, with a
     * NullPointerException, when injectMembers calls get on it.
     */
    public SplashFragment_MembersInjector(
            Provider<NavigationAggregator> navigationAggregatorProvider,
            Provider<UserCtrl> userCtrlProvider,
            Provider<MaintenancePresenter> maintenancePresenterProvider,
            Provider<FaUtils> faUtilsProvider) {
        this.navigationAggregatorProvider = navigationAggregatorProvider;
        this.userCtrlProvider = userCtrlProvider;
        this.maintenancePresenterProvider = maintenancePresenterProvider;
        this.faUtilsProvider = faUtilsProvider;
    }

    /**
     * Static factory that does the same as the constructor. Its parameters come in the same order
     * as the constructor's, so positional arguments line up one to one.
     */
    public static MembersInjector<SplashFragment> create(
            Provider<NavigationAggregator> navigationAggregatorProvider,
            Provider<UserCtrl> userCtrlProvider,
            Provider<MaintenancePresenter> maintenancePresenterProvider,
            Provider<FaUtils> faUtilsProvider) {
        return new SplashFragment_MembersInjector(
                navigationAggregatorProvider,
                userCtrlProvider,
                maintenancePresenterProvider,
                faUtilsProvider);
    }

    /**
     * Calls get once per provider on each invocation, so whether two fragments share an object
     * depends on how each provider is bound. If a get throws, the fields assigned before it keep
     * their new values and the later ones stay as they were.
     */
    @Override
    public void injectMembers(SplashFragment instance) {
        instance.navigationAggregator = navigationAggregatorProvider.get();
        instance.userCtrl = userCtrlProvider.get();
        instance.maintenancePresenter = maintenancePresenterProvider.get();
        instance.faUtils = faUtilsProvider.get();
    }

    /**
     * Writes the given value as is, null included, and no provider is involved. The three static
     * setters below work the same way, each for its own field.
     */
    public static void injectNavigationAggregator(SplashFragment instance, NavigationAggregator navigationAggregator) {
        instance.navigationAggregator = navigationAggregator;
    }

    public static void injectUserCtrl(SplashFragment instance, UserCtrl userCtrl) {
        instance.userCtrl = userCtrl;
    }

    public static void injectMaintenancePresenter(SplashFragment instance, MaintenancePresenter maintenancePresenter) {
        instance.maintenancePresenter = maintenancePresenter;
    }

    public static void injectFaUtils(SplashFragment instance, FaUtils faUtils) {
        instance.faUtils = faUtils;
    }
}
