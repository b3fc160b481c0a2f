/*
 * Assigns a TripsFragment its TripsPresenter and TripsAnalytics through two independent setters.
 * Neither setter checks for null, and each later call overwrites the stored value.
 */
package com.priravik.priravik.feature.main.trips;

import com.priravik.priravik.feature.analytics.TripsAnalytics;

public final class TripsFragmentInjector {
    public static void injectPresenter(TripsFragment tripsFragment, TripsPresenter tripsPresenter) {
        tripsFragment.tripsPresenter = tripsPresenter;
    }

    public static void injectViewModel(TripsFragment tripsFragment, TripsAnalytics tripsAnalytics) {
        tripsFragment.tripsAnalytics = tripsAnalytics;
    }
}
