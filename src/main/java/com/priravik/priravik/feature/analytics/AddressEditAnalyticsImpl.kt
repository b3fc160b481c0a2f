/*
 * Sends address-screen actions to IAnalytics as fixed events. The open event fires on every call.
 * The two text events fire only on the first non-empty text, guarded by flags held per instance.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

class AddressEditAnalyticsImpl(
    val analytics: IAnalytics
) : AddressEditAnalytics {

    // Each change event is sent only once per instance
    private var trackMeetPoint = true
    private var trackHouseNumber = true

    override fun trackOpen() {
        analytics.trackEvent("pAddressInfo")
    }

    override fun trackQuery(text: String) {
        // Empty text leaves the flag set, so a cleared field still counts as a first entry later.
        if (trackHouseNumber && text.isNotEmpty()) {
            trackHouseNumber = false
            analytics.trackEvent("cHouseNumber")
        }
    }

    override fun trackEntrance(text: String) {
        if (trackMeetPoint && text.isNotEmpty()) {
            trackMeetPoint = false
            analytics.trackEvent("cPoint")
        }
    }
}
