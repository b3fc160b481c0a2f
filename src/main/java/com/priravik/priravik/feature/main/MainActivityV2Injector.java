/*
 * Gives a MainActivityV2 its MainPresenter and its MainActivityAnalytics through two separate
 * setters that only assign fields and can run in any order.
 */
package com.priravik.priravik.feature.main;

import com.priravik.priravik.feature.analytics.MainActivityAnalytics;

public final class MainActivityV2Injector {
    public static void injectPresenter(MainActivityV2 mainActivityV2, MainPresenter mainPresenter) {
        mainActivityV2.mainPresenter = mainPresenter;
    }

    public static void injectRouter(MainActivityV2 mainActivityV2, MainActivityAnalytics mainActivityAnalytics) {
        mainActivityV2.mainActivityAnalytics = mainActivityAnalytics;
    }
}
