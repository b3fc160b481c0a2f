/*
 * Reports the driver-confirmation screen: wGoOut only on the first openScreen of an instance, and
 * bGoOut on every iamOutClick.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

/**
 пишем wGoOut только первый раз
 */
class ConfirmDriverAnalyticsImpl(private val analytics: IAnalytics) : ConfirmDriverAnalytics {
    /**
     * Cleared after the first wGoOut; nothing sets it back.
     */
    private var trackOpenScreen = true

    override fun openScreen() {
        if (trackOpenScreen) {
            analytics.trackEvent("wGoOut")
            trackOpenScreen = false
        }
    }

    override fun iamOutClick() {
        analytics.trackEvent("bGoOut")
    }
}
