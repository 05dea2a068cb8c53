/*
 * Builds FaUtils instances for Dagger: it holds one provider for FirebaseAnalytics and one for
 * Activity, and each get() asks both for a value and passes them to a new FaUtils, so nothing is
 * cached here.
 */
package jp.calsazo.meijin.utils;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FaUtils_Factory implements Factory<FaUtils> {
    private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

    private final Provider<Activity> activityProvider;

    public FaUtils_Factory(Provider<FirebaseAnalytics> firebaseAnalyticsProvider, Provider<Activity> activityProvider) {
        this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
        this.activityProvider = activityProvider;
    }

    @Override
    public FaUtils get() {
        return new FaUtils(firebaseAnalyticsProvider.get(), activityProvider.get());
    }

    /**
     * Static shorthand for the constructor, taking the same two providers in the same order.
     */
    public static FaUtils_Factory create(
            Provider<FirebaseAnalytics> firebaseAnalyticsProvider, Provider<Activity> activityProvider) {
        return new FaUtils_Factory(firebaseAnalyticsProvider, activityProvider);
    }
}
