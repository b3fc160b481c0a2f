package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

/**
 * The notification's actions send the events of the same actions on the trip screen, and its
 * no-connection alert those of the no-connection dialog, with the service as the screen.
 */
class TrackingServiceAnalyticsImpl(private val analytics: IAnalytics) : TrackingServiceAnalytics {

    /**
     * Sent as the screen so these events differ from the trip screen's events of the same names.
     */
    private val screenName = "TrackingService"

    override fun trackNoConnectionAlert() {
        // The no-connection events carry the screen under "p"; the notification's actions carry it
        // under "screen".
        analytics.trackEvent("wNoNet", "p", screenName)
    }

    override fun trackNotificationClick() {
        analytics.trackEvent("bNotification", "screen", screenName)
    }

    override fun trackCancelOrder() {
        analytics.trackEvent("bOrderCancel", "screen", screenName)
    }

    override fun trackEditOrder() {
        analytics.trackEvent("bOrderEdit", "screen", screenName)
    }

    override fun trackAmOut() {
        analytics.trackEvent("bGoOut", "screen", screenName)
    }

    override fun trackCallToDriver() {
        analytics.trackEvent("bCallDriver", "screen", screenName)
    }

    override fun trackShareRide() {
        analytics.trackEvent("bOrderShare", "screen", screenName)
    }

    override fun trackNoConnectionOk() {
        analytics.trackEvent("wNoNetTap", "p", screenName)
    }

    override fun trackNoConnectionCall() {
        analytics.trackEvent("bOperator", "p", screenName)
    }

    override fun trackAddWaitTime() {
        analytics.trackEvent("bAddTimeOk", "screen", screenName)
    }
}
