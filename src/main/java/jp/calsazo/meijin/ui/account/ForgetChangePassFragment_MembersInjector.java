/*
 * Sets three dependencies on a ForgetChangePassFragment: an account presenter, a navigation
 * aggregator and an FaUtils instance. Here the presenter provider comes first in both the
 * constructor and the factory. injectMembers turns each stored provider into a value and assigns
 * it to the fragment's field. The static setters assign a single field from a ready object.
 */
package jp.calsazo.meijin.ui.account;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.NavigationAggregator;
import jp.calsazo.meijin.presenter.AccountPresenter;
import jp.calsazo.meijin.utils.FaUtils;

public final class ForgetChangePassFragment_MembersInjector implements MembersInjector<ForgetChangePassFragment> {
    private final Provider<AccountPresenter> accountPresenterProvider;

    private final Provider<NavigationAggregator> navigationAggregatorProvider;

    private final Provider<FaUtils> faUtilsProvider;

    /**
     * Holds on to the three providers as given; their order here is presenter, navigation, then
     * FaUtils.
     */
    public ForgetChangePassFragment_MembersInjector(
            Provider<AccountPresenter> accountPresenterProvider,
            Provider<NavigationAggregator> navigationAggregatorProvider,
            Provider<FaUtils> faUtilsProvider) {
        this.accountPresenterProvider = accountPresenterProvider;
        this.navigationAggregatorProvider = navigationAggregatorProvider;
        this.faUtilsProvider = faUtilsProvider;
    }

    /**
     * Passes its arguments to the constructor unchanged, in the same presenter, navigation,
     * FaUtils order.
     */
    public static MembersInjector<ForgetChangePassFragment> create(
            Provider<AccountPresenter> accountPresenterProvider,
            Provider<NavigationAggregator> navigationAggregatorProvider,
            Provider<FaUtils> faUtilsProvider) {
        return new ForgetChangePassFragment_MembersInjector(
                accountPresenterProvider,
                navigationAggregatorProvider,
                faUtilsProvider);
    }

    /**
     * Asks the presenter provider first, then navigation, then FaUtils. A failing get stops the
     * sequence with the earlier assignments already made.
     */
    @Override
    public void injectMembers(ForgetChangePassFragment instance) {
        instance.accountPresenter = accountPresenterProvider.get();
        instance.navigationAggregator = navigationAggregatorProvider.get();
        instance.faUtils = faUtilsProvider.get();
    }

    /**
     * Puts the given presenter on the fragment as is, null included. The two setters that follow
     * work the same way.
     */
    public static void injectAccountPresenter(ForgetChangePassFragment instance, AccountPresenter accountPresenter) {
        instance.accountPresenter = accountPresenter;
    }

    public static void injectNavigationAggregator(ForgetChangePassFragment instance, NavigationAggregator navigationAggregator) {
        instance.navigationAggregator = navigationAggregator;
    }

    public static void injectFaUtils(ForgetChangePassFragment instance, FaUtils faUtils) {
        instance.faUtils = faUtils;
    }
}
