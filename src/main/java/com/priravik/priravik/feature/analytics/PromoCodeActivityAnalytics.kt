package com.priravik.priravik.feature.analytics

/**
 * Analytics of the promo code screen.
 */
interface PromoCodeActivityAnalytics {

    fun openScreen()

    fun promoCodeActivateOk()

    /**
     * The activation result is split into two events, ok and error.
     */
    fun promoCodeActivateError()

    fun gotoLogin()
}
