package com.priravik.priravik.feature.analytics

/**
 * Analytics of the trip notification's actions and of its no-connection alert.
 */
interface TrackingServiceAnalytics {

    fun trackNoConnectionAlert()

    fun trackNotificationClick()

    fun trackCancelOrder()

    fun trackEditOrder()

    fun trackAmOut()

    fun trackCallToDriver()

    fun trackShareRide()

    /**
     * trackNoConnectionOk and trackNoConnectionCall are the two buttons of the no-connection
     * alert.
     */
    fun trackNoConnectionOk()

    fun trackNoConnectionCall()

    fun trackAddWaitTime()
}
