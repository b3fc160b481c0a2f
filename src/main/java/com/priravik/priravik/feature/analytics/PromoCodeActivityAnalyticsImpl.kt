/*
 * Maps each promo-code screen action to one fixed event and keeps no state. Only gotoLogin adds a
 * parameter, with "source" set to "promo".
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

class PromoCodeActivityAnalyticsImpl(private val analytics: IAnalytics) : PromoCodeActivityAnalytics {
    override fun openScreen() {
        analytics.trackEvent("pPromoCode")
    }

    override fun promoCodeActivateOk() {
        analytics.trackEvent("sPromoCodeOk")
    }

    override fun promoCodeActivateError() {
        analytics.trackEvent("sPromoCodeError")
    }

    override fun gotoLogin() {
        analytics.trackEvent("bLogin", "source", "promo")
    }

}
