package com.priravik.priravik.feature.services.tracking

import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.model.KeyValue

interface TrackingServicePresenter {
    /**
     * Starts delivering trip changes to the view; clear stops it.
     */
    fun init()

    fun clear()

    /**
     * True while the user is authorized and has a trip that is not closed.
     */
    val isActive: Boolean

    fun getCachedTrips(): List<Order>

    /**
     * Searches only the cached trips; null when the trip is not there.
     */
    fun getOrder(orderId: Long): Order?

    fun saveOrders(orders: List<Order>)

    suspend fun cancelOrder(orderId: Long, reason: KeyValue): Boolean

    /**
     * Tells the driver the client is coming out.
     */
    suspend fun isOrderWaiting(orderId: Long): Boolean

    suspend fun continueWait(orderId: Long): Boolean

    fun getCallPhone(): String?

    fun setExtendWaitShown(orderId: Long, event: String)

    /**
     * Lets the event be sent again for that trip after setExtendWaitShown.
     */
    fun resetExtendWaitShown(orderId: Long, event: String)

    /**
     * True while some activity of the app is at least started.
     */
    fun isRunningInForeground(): Boolean

    /**
     * Opens the app on the trip, with extra as a flag for the trip screen; a null trip opens the
     * main screen.
     */
    fun openOrders(orderId: Long?, extra: String?)

    fun updateBalance()
}
