/*
 * Dagger factory that makes a new UserCtrl on each get(), passing it a StoreClient taken from the
 * held provider at that moment; create is a static shorthand for the constructor.
 */
package jp.calsazo.meijin.utils;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.calsazo.meijin.helper.StoreClient;

public final class UserCtrl_Factory implements Factory<UserCtrl> {
    private final Provider<StoreClient> storeClientProvider;

    public UserCtrl_Factory(Provider<StoreClient> storeClientProvider) {
        this.storeClientProvider = storeClientProvider;
    }

    @Override
    public UserCtrl get() {
        return new UserCtrl(storeClientProvider.get());
    }

    public static UserCtrl_Factory create(
            Provider<StoreClient> storeClientProvider) {
        return new UserCtrl_Factory(storeClientProvider);
    }
}
