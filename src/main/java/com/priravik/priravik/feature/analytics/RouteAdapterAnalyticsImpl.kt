/*
 * Maps the two comment actions to fixed IAnalytics events, one per call, with no parameters and no
 * deduplication.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

class RouteAdapterAnalyticsImpl(
    val analytics: IAnalytics
) : RouteAdapterAnalytics {

    override fun trackCommentOpened() {
        analytics.trackEvent("cMeetPointScreenOpen")
    }

    override fun trackCommentCleared() {
        analytics.trackEvent("sClearMeetPointMain")
    }
}
