/*
 * Supplies a CitiesActivity with its presenter and its analytics object through two independent
 * static setters.
 */
package com.priravik.priravik.feature.cities;

import com.priravik.priravik.feature.analytics.CitiesAnalytics;

public final class CitiesActivityInjector {
    /**
     * Nothing is checked: a null presenter is stored as is, and a second call overwrites the
     * first.
     */
    public static void injectPresenter(CitiesActivity citiesActivity, CitiesPresenter citiesPresenter) {
        citiesActivity.citiesPresenter = citiesPresenter;
    }

    /**
     * The CitiesAnalytics value goes into citiesAnalytics, despite the method name.
     */
    public static void injectNavigator(CitiesActivity citiesActivity, CitiesAnalytics carScreen) {
        citiesActivity.citiesAnalytics = carScreen;
    }
}
