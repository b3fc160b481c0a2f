/*
 * Callback that receives updated trip orders, where the list may be null.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.domain.ride.Order

interface TripsUpdatesListener {
    fun onUpdatedTrips(trips: List<Order>?)
}
