/*
 * Declares the trip operations. Listeners register for trip updates. Server actions on one trip
 * are confirming the driver, cancelling with an optional reason, adding wait time, calling the
 * driver and deleting. Trips can be read fresh, with force, or from a local cache, and saved into
 * it. TripsUpdatesRunnable calls getTrips(true) every ten seconds while its job runs. notify and
 * removeNotifyEvent work on event types by trip id and type name.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.SuccessMessageResponse

interface TripsInteractor {
    /**
     * Listeners added with forceUpdates true keep the periodic trips refresh running.
     */
    fun addTripsUpdatesObserver(listener: TripsUpdatesListener, forceUpdates: Boolean)
    fun removeTripsUpdatesObserver(listener: TripsUpdatesListener)
    fun isTripsUpdatesObserver(listener: TripsUpdatesListener): Boolean
    fun getTripsUpdatesObserverCount(): Int
    suspend fun confirmDriver(tripId: Long): Boolean
    suspend fun cancelTrip(tripId: Long, reason: KeyValue?): Boolean
    suspend fun addWaitTime(tripId: Long): Boolean
    suspend fun callToDriver(tripId: Long): SuccessMessageResponse?
    suspend fun deleteTrip(tripId: Long): Boolean
    fun deleteCachedTrip(tripId: Long)
    fun saveTrips(trips: List<Order>, updateExisting: Boolean)
    suspend fun getTrip(tripId: Long, force: Boolean): Order?
    suspend fun getTrips(force: Boolean): List<Order>
    fun getCachedTrips(): List<Order>
    /**
     * Sends each event type to the server at most once per trip.
     */
    suspend fun notify(tripId: Long, type: String)
    fun removeNotifyEvent(tripId: Long, type: String)
}
