/*
 * Sends cancel-reason panel events: a plain bOrderCancelBack on close, and bOrderCEdite carrying
 * the ride's status code as st.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.MaximAnalyticsUtils
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.domain.ride.Order

class CancelReasonPanelAnalyticsImpl(private val analytics: IAnalytics) : CancelReasonPanelAnalytics {
    override fun trackClose() {
        analytics.trackEvent("bOrderCancelBack")
    }

    override fun trackCancelReason(ride: Order?) {
        // A status of -1 becomes null, so st is passed as null rather than "-1".
        val rideStatus = MaximAnalyticsUtils.getRideStatus(ride).takeIf { it != -1 }
        analytics.trackEvent("bOrderCEdite", "st", rideStatus?.toString())
    }
}
