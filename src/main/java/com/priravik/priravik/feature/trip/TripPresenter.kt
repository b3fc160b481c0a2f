package com.priravik.priravik.feature.trip

import android.os.Bundle
import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.model.PaymentMethod

interface TripPresenter {
    /**
     * True while trip changes arrive by themselves.
     */
    fun tripsUpdating(): Boolean

    fun getNavigateExtras(): Bundle?

    fun removeNavigateExtras()

    fun save(trip: Order)

    /**
     * Switches to the trip's city first when needed; the view closes once editing may start.
     */
    fun editTrip(trip: Order)

    fun backToCity(trip: Order)

    fun callToDriver(tripId: Long)

    fun notify(tripId: Long, type: String)

    fun removeNotifyEvent(tripId: Long, type: String)

    /**
     * Ends in openTicket with either the trip's existing ticket or a new one.
     */
    fun createTicketOrOpenExists(tripId: Long)

    fun getPaymentMethodById(id: Int?): PaymentMethod?
}
