/*
 * Reports each call-center tap in the menu as the event bCallMenu.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

class MenuAnalyticsImpl(val analytics: IAnalytics) : MenuAnalytics {

    override fun callCenterClick() {
        analytics.trackEvent("bCallMenu")
    }
}
