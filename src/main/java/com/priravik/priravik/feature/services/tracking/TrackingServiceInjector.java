/*
 * Supplies a TrackingService with its presenter and its analytics object through two independent
 * static setters that assign the service's fields directly. Either may be called first.
 */
package com.priravik.priravik.feature.services.tracking;

import com.priravik.priravik.feature.analytics.TrackingServiceAnalytics;

public final class TrackingServiceInjector {

    /**
     * Stores the TrackingServicePresenter in the trackingServicePresenter field.
     */
    public static void injectTrackingHelper(TrackingService tracking, TrackingServicePresenter trackingHelper) {
        tracking.trackingServicePresenter = trackingHelper;
    }

    /**
     * Stores the TrackingServiceAnalytics as given; a null argument leaves the field null.
     */
    public static void injectTrackingDelegate(TrackingService tracking, TrackingServiceAnalytics trackingDelegate) {
        tracking.trackingServiceAnalytics = trackingDelegate;
    }
}
