/*
 * Callbacks that TripsFragment implements: new trips, a load error and a finished deletion.
 */
package com.priravik.priravik.feature.main.trips

import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.feature.injection.BaseView

interface TripsView : BaseView {
    fun showTrips(trips: List<Order>)

    fun showError()

    fun onTripDeleted()
}
