package com.priravik.priravik.feature.analytics

import com.priravik.priravik.domain.ride.Order

/**
 * Analytics of the cancel-reason panel: closing it, and choosing to change the order instead.
 */
interface CancelReasonPanelAnalytics {

    fun trackClose()

    /**
     * ride may be null when no order is at hand.
     */
    fun trackCancelReason(ride: Order?)
}
