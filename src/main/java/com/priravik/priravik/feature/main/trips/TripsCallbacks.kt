/*
 * The host activity's side of the trips tab; TripsFragment casts its activity to this type for
 * trip clicks and orders.
 */
package com.priravik.priravik.feature.main.trips

interface TripsCallbacks {
    fun onSelectTripForOrder(tripId: Long, repeat: Boolean)

    fun onTripClick(tripId: Long)
}
