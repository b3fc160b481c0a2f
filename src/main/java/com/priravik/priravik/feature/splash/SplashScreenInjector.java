/*
 * Gives a SplashScreen its presenter and its analytics object through two static setters, each
 * assigning one field directly, in any order.
 */
package com.priravik.priravik.feature.splash;

import com.priravik.priravik.feature.analytics.SplashScreenAnalytics;

public final class SplashScreenInjector {

    public static void injectSplashHelper(SplashScreen splash, SplashPresenter splashPresenter) {
        splash.splashPresenter = splashPresenter;
    }

    public static void injectSplashDelegate(SplashScreen splash, SplashScreenAnalytics splashScreenAnalytics) {
        splash.splashScreenAnalytics = splashScreenAnalytics;
    }
}
