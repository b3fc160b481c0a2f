/*
 * Connects the trip-tracking service to the app's interactors. Between init and clear it observes
 * trip refreshes and passes each batch to the view on the presenter's coroutine scope. The
 * service's questions are answered from the cached trips, the auth data and the process lifecycle.
 * Its actions become interactor calls: cancel, confirm the client is coming out, extend the wait,
 * report or forget a notification event, open the main screen and reload payment methods. Nothing
 * is stored here; isActive and getOrder are worked out again from the cache on every call.
 */
package com.priravik.priravik.feature.services.tracking

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.domain.interactor.TripsUpdatesListener
import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.feature.injection.Presenter
import com.priravik.priravik.model.KeyValue
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.ref.asReference

class TrackingHelperImpl(
    val authInteractor: AuthInteractor,
    val tripsInteractor: TripsInteractor,
    val navigateInteractor: NavigateInteractor,
    val paymentsInteractor: PaymentsInteractor,
    trackingServiceView: TrackingServiceView
) : Presenter<TrackingServiceView>(trackingServiceView.asReference(), trackingServiceView),
    TrackingServicePresenter, TripsUpdatesListener {

    override fun init() {
        // The service keeps the periodic trips refresh running while it tracks.
        tripsInteractor.addTripsUpdatesObserver(this, true)
    }

    override fun clear() {
        tripsInteractor.removeTripsUpdatesObserver(this)
    }

    override fun onUpdatedTrips(trips: List<Order>?) {
        launch {
            // A null list means the refresh failed; the view gets onTripsFailed with no cause
            // attached.
            if (trips != null) view().onTrips(trips) else view().onTripsFailed(null)
        }
    }

    /**
     * Example: one open trip among three closed ones makes this true; an empty cache or a
     * signed-out user makes it false.
     */
    override val isActive: Boolean
        get() = authInteractor.isUserAuthorized() && tripsInteractor.getCachedTrips().any { !it.isClosed }

    override fun getCachedTrips(): List<Order> = tripsInteractor.getCachedTrips()

    /**
     * Searches only the cache, so a trip that has not been refreshed in yet yields null.
     */
    override fun getOrder(orderId: Long): Order? = tripsInteractor.getCachedTrips().find { it.orderId == orderId }

    override fun saveOrders(orders: List<Order>) {
        tripsInteractor.saveTrips(orders, true)
    }

    override suspend fun cancelOrder(orderId: Long, reason: KeyValue): Boolean =
        tripsInteractor.cancelTrip(orderId, reason)

    override suspend fun isOrderWaiting(orderId: Long): Boolean = tripsInteractor.confirmDriver(orderId)

    override suspend fun continueWait(orderId: Long): Boolean = tripsInteractor.addWaitTime(orderId)

    override fun getCallPhone(): String? = authInteractor.getAuthData()?.callCenterNumber

    override fun setExtendWaitShown(orderId: Long, event: String) {
        // The event goes to the server once per trip, however often the notification is redrawn.
        launch(CoroutineExceptionHandler { _, _ -> }) {
            // The empty handler swallows any failure of this request, so a failed report ends
            // quietly and never reaches the view.
            tripsInteractor.notify(orderId, event)
        }
    }

    override fun resetExtendWaitShown(orderId: Long, event: String) {
        tripsInteractor.removeNotifyEvent(orderId, event)
    }

    /**
     * STARTED or RESUMED means some activity of the process is on screen.
     */
    override fun isRunningInForeground(): Boolean =
        ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    override fun openOrders(orderId: Long?, extra: String?) {
        // The main screen reads "ride_id" from these extras and opens that trip with them.
        val extras = orderId?.let {
            // With no trip the extras stay null and MAIN opens plain. With trip 42 and extra "x",
            // the bundle holds ride_id=42 and x=true; a null extra leaves only ride_id.
            Bundle().apply {
                putLong("ride_id", it)
                extra?.let { flag -> putBoolean(flag, true) }
            }
        }
        navigateInteractor.openScreen("MAIN", extras)
    }

    override fun updateBalance() {
        paymentsInteractor.loadPaymentMethods(null)
    }
}
