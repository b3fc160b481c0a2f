/*
 * Static setters filling a ViewRideActivity's fields: setViewRideRouter puts the TripPresenter
 * into profileScreen and setViewRidePresenter puts the TripAnalytics into analytics.
 */
package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.analytics.TripAnalytics;
import com.priravik.priravik.feature.trip.TripPresenter;

public final class ViewRideActivityInjector {
    public static void setViewRideRouter(ViewRideActivity instance, TripPresenter router) {
        instance.profileScreen = router;
    }

    public static void setViewRidePresenter(ViewRideActivity instance, TripAnalytics analytics) {
        instance.analytics = analytics;
    }
}
