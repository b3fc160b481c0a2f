/*
 * Receives trip refreshes from TrackingHelperImpl: the list, or a failure with no cause.
 */
package com.priravik.priravik.feature.services.tracking

import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.feature.injection.BaseView

interface TrackingServiceView : BaseView {
    fun onTrips(trips: List<Order>?)

    fun onTripsFailed(e: Throwable?)
}
