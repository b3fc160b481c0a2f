/*
 * Maps feedback-screen actions to analytics events: the selected item's key under "id", and login
 * clicks with a fixed "support" source.
 */
package com.priravik.priravik.feature.analytics

import android.text.TextUtils
import com.priravik.priravik.events.KeyValueItemSelectedEvent
import com.priravik.priravik.feature.analytics.core.IAnalytics

class FeedBackActivityAnalyticsImpl(val analytics: IAnalytics) : FeedBackActivityAnalytics {

    override fun trackKeyValueItemSelected(event: KeyValueItemSelectedEvent) {
        analytics.trackEvent(
            "bAddSupport",
            "id", event.keyValue?.key?.takeIf { !TextUtils.isEmpty(it) }
        )
    }

    override fun trackLoginClick() {
        analytics.trackEvent(
            "bLogin",
            "source", "support"
        )
    }
}
