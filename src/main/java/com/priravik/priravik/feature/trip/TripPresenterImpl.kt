/*
 * Presents a single trip screen: it saves and opens trips, calls or notifies the driver, finds
 * support tickets, and can switch the user's active city to the trip's city and back. authCity is
 * read once, when the presenter is built, and serves as the city to return to. Each async action
 * runs in the view's coroutine scope and reports to the view through loading flags, messages or
 * close calls. City switches wait for the job returned by changeCity, then read the auth data to
 * pick success or error.
 */
package com.priravik.priravik.feature.trip

import android.os.Bundle
import com.priravik.priravik.api.WebSocketManager
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.FeedbackInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.injection.Presenter
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.domain.ride.Order
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.ref.asReference

class TripPresenterImpl(
    val tripsInteractor: TripsInteractor,
    val paymentsInteractor: PaymentsInteractor,
    val navigateInteractor: NavigateInteractor,
    val webSocketService: WebSocketManager,
    val authInteractor: AuthInteractor,
    val feedbackInteractor: FeedbackInteractor,
    tripView: TripView
) : Presenter<TripView>(tripView.asReference(), tripView as CoroutineScope), TripPresenter {

    val authCity = authInteractor.getUser().activeOrderInfo

    /**
     * True only when the socket is connected and at least one observer is subscribed to trip
     * updates.
     */
    override fun tripsUpdating(): Boolean =
        webSocketService.isConnected() && tripsInteractor.getTripsUpdatesObserverCount() != 0

    /**
     * Extras are stored under the "TRIP_DETAILS" key, the same key removeNavigateExtras clears.
     */
    override fun getNavigateExtras(): Bundle? = navigateInteractor.getExtras("TRIP_DETAILS")

    override fun removeNavigateExtras() {
        navigateInteractor.removeExtras("TRIP_DETAILS")
    }

    override fun save(trip: Order) {
        tripsInteractor.saveTrips(listOf(trip), true)
    }

    override fun editTrip(trip: Order) {
        launch {
            val view = view()
            // If the trip is in the city already active at construction, the screen closes at once
            // with no city change.
            if (trip.cityId == authCity.cityId) {
                view.close()
            } else {
                view.setLoading(true)
                val job = authInteractor.changeCity(trip.cityId)
                // The completion handler is not a coroutine, so the view updates below are
                // relaunched in scope.
                job?.invokeOnCompletion {
                    val config = authInteractor.getAuthData()
                    scope.launch {
                        view().setLoading(false)
                        when {
                            // With no auth data, loading is cleared but the screen neither closes
                            // nor shows an error.
                            config == null -> return@launch
                            config.success -> view().close()
                            else -> view().showError()
                        }
                    }
                }
            }
        }
    }

    override fun backToCity(trip: Order) {
        launch {
            val activeInfo = authInteractor.getUser().activeOrderInfo
            val view = view()
            // The current active city is read fresh and compared with the city saved at
            // construction; a switch back to that saved city happens only if they differ.
            if (activeInfo.cityId == authCity.cityId) {
                view.setButtonEnabled(true)
            } else {
                view.setLoading(true)
                val job = authInteractor.changeCity(authCity.cityId)
                job?.invokeOnCompletion {
                    val config = authInteractor.getAuthData()
                    scope.launch {
                        view().setLoading(false)
                        when {
                            config == null -> return@launch
                            config.success -> view().setButtonEnabled(true)
                            else -> view().showError()
                        }
                    }
                }
            }
        }
    }

    override fun callToDriver(tripId: Long) {
        launch {
            val view = view()
            val response = tripsInteractor.callToDriver(tripId)
            // The message may be null when the call returns no response.
            view.showMessage(response?.message)
        }
    }

    override fun notify(tripId: Long, type: String) {
        launch {
            tripsInteractor.notify(tripId, type)
        }
    }

    override fun removeNotifyEvent(tripId: Long, type: String) {
        tripsInteractor.removeNotifyEvent(tripId, type)
    }

    override fun createTicketOrOpenExists(tripId: Long) {
        launch {
            val view = view()
            view.setLoading(true)
            val tickets = feedbackInteractor.getTickets(tripId)
            // Null or empty list shows the empty state, exactly one ticket opens directly, and two
            // or more show the list.
            when {
                tickets.isNullOrEmpty() -> view().showEmptyTrips()
                tickets.size == 1 -> view().openTicket(tickets.first())
                else -> view().showTripList()
            }
            // Loading is cleared after each of the three branches.
            view().setLoading(false)
        }
    }

    override fun getPaymentMethodById(id: Int?): PaymentMethod? {
        return paymentsInteractor.getPaymentMethodById(id)
    }
}
