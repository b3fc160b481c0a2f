package com.priravik.priravik.feature.cities;

import com.priravik.priravik.feature.analytics.CarScreen;

/**
 * Sets CitiesActivity fields directly.
 */
public final class CitiesActivityInjector {
    public static void injectPresenter(CitiesActivity citiesActivity, CitiesPresenter citiesPresenter) {
        citiesActivity.citiesPresenter = citiesPresenter;
    }

    /**
     * The CarScreen value goes into citiesAnalytics, despite the method name.
     */
    public static void injectNavigator(CitiesActivity citiesActivity, CarScreen carScreen) {
        citiesActivity.citiesAnalytics = carScreen;
    }
}
