/*
 * Declares the trips tab's presenter, which TripsFragment drives: cached and refreshed trips, the
 * user's city, payment methods, deletion and picking a trip for a new order.
 */
package com.priravik.priravik.feature.main.trips

import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.model.PaymentMethod
import kotlinx.coroutines.Job

interface TripsPresenter {
    fun getCurrentCityId(): Int

    fun getCachedTrips(): List<Order>

    /**
     * Trips then reach the view as they change, until stopGettingTrips.
     */
    fun startGettingTrips()

    fun stopGettingTrips()

    fun getPaymentMethodById(id: Int?): PaymentMethod?

    fun updateTrips(force: Boolean)

    fun deleteTrip(tripId: Long)

    /**
     * TripsFragment waits for this Job's completion before telling its activity.
     */
    fun selectTrip(tripId: Long, repeat: Boolean): Job
}
