package com.priravik.priravik.auth

import com.priravik.priravik.domain.ride.Order

interface TripsRepository {
    /***
     * @return список поездок или null
     */
    fun getTrips(): List<Order>?

    /***
     * @param tripId - id поездки
     * @return поездка или null
     */
    fun getTrip(tripId: Long): Order?

    fun saveTrips(trips: List<Order>?, cityId: Int? = null)
    fun deleteTrip(tripId: Long)

    /***
     * Удаление всех поездок
     */
    fun deleteAllTrips()
}
