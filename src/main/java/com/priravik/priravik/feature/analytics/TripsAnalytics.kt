package com.priravik.priravik.feature.analytics

import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.model.PaymentMethod

/**
 * Analytics of the trips list and its item menu.
 */
interface TripsAnalytics {

    fun tripClick(ride: Order?, paymentMethod: PaymentMethod?)

    fun showTripMenu(ride: Order?)

    fun menuDeleteClick(ride: Order?)

    /**
     * menuRepeatClick and menuReturnClick take no ride, unlike menuDeleteClick.
     */
    fun menuRepeatClick()

    fun menuReturnClick()
}
