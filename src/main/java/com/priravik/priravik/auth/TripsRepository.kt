package com.priravik.priravik.auth

import com.priravik.priravik.struct.status.Status

interface TripsRepository {
    /***
     * @return список поездок или null
     */
    fun getTrips(): List<Status>?

    /***
     * @param tripId - id поездки
     * @return поездка или null
     */
    fun getTrip(tripId: Long): Status?

    fun saveTrips(trips: List<Status>?, cityId: Int? = null)
    fun deleteTrip(tripId: Long)

    /***
     * Удаление всех поездок
     */
    fun deleteAllTrips()
}
