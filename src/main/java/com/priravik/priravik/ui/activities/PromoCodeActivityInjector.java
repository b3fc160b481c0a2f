/*
 * Assigns the given analytics object to the PromoCodeActivity's analytics field directly,
 * replacing any earlier value.
 */
package com.priravik.priravik.ui.activities;

import com.priravik.priravik.feature.analytics.PromoCodeActivityAnalytics;

public final class PromoCodeActivityInjector {
    public static void setPromoCodePresenter(PromoCodeActivity promoCodeActivity, PromoCodeActivityAnalytics promoCodeActivityAnalytics) {
        promoCodeActivity.analytics = promoCodeActivityAnalytics;
    }
}
