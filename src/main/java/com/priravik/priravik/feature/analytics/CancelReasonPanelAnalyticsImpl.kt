package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.AnalyticsUtils
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.domain.ride.Order

/**
 * Tracks the cancel-reason panel's close and change-order buttons.
 */
class CancelReasonPanelAnalyticsImpl(private val analytics: IAnalytics) : CancelReasonPanelAnalytics {
    override fun clickClose() {
        analytics.track("bOrderCancelBack")
    }

    override fun changeOrderClick(ride: Order?) {
        // A status of -1 is treated as unknown, and "st" is then sent as null.
        val rideStatus = AnalyticsUtils.getRideStatus(ride).takeIf { it != -1 }
        analytics.track("bOrderCEdite", "st", rideStatus?.toString())
    }
}
