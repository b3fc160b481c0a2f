package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

/**
 * Each click maps to one fixed event with no parameters.
 */
class RouteAdapterAnalyticsImpl(
    val analytics: IAnalytics
) : RouteAdapterAnalytics {

    override fun meetPointClick() {
        analytics.track("cMeetPointScreenOpen")
    }

    override fun clearMeetPointClick() {
        analytics.track("sClearMeetPointMain")
    }
}
