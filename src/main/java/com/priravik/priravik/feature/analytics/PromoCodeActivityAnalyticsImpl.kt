package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

class PromoCodeActivityAnalyticsImpl(private val analytics: IAnalytics) : PromoCodeActivityAnalytics {
    /**
     * Each method sends one fixed event name with no state kept between calls.
     */
    override fun openScreen() {
        analytics.track("pPromoCode")
    }

    override fun promoCodeActivateOk() {
        analytics.track("sPromoCodeOk")
    }

    override fun promoCodeActivateError() {
        analytics.track("sPromoCodeError")
    }

    override fun gotoLogin() {
        analytics.track("bLogin", "source", "promo")
    }

}
