/*
 * Presents the user's trips to a TripsView, and only does so once the user has a suggested city;
 * until then the cached list is empty and nothing is fetched or observed. Trips reach the view in
 * two ways: a one-off fetch in updateTrips, or pushes to onUpdatedTrips while startGettingTrips
 * keeps this presenter registered with TripsInteractor. stopGettingTrips ends that registration.
 * Fetches, deletion and order creation run in launched coroutines, and their outcomes go to the
 * view as a list, an error or a deletion notice.
 */
package com.priravik.priravik.feature.main.trips

import android.content.Context
import com.priravik.priravik.cache.util.OrderListUtils
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.domain.interactor.TripsUpdatesListener
import com.priravik.priravik.feature.injection.Presenter
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.domain.ride.Order
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.ref.asReference

class TripsPresenterImpl(val context: Context,
                         val authInteractor: AuthInteractor,
                         val paymentsInteractor: PaymentsInteractor,
                         val tripsInteractor: TripsInteractor,
                         val orderInteractor: OrderInteractor,
                         tripsView: TripsView)
    : Presenter<TripsView>(tripsView.asReference(), tripsView), TripsUpdatesListener, TripsPresenter {

    override fun getCurrentCityId(): Int {
        return authInteractor.getUser().activeOrderInfo.cityId
    }

    override fun getCachedTrips(): List<Order> {
        val hasUserSuggestedCity = authInteractor.hasSuggestedCity()
        return if (hasUserSuggestedCity) {
            tripsInteractor.getCachedTrips()
        } else {
            // Without a suggested city a new empty list is returned, so callers never get null.
            ArrayList()
        }
    }

    override fun startGettingTrips() {
        val hasUserSuggestedCity = authInteractor.hasSuggestedCity()
        if (hasUserSuggestedCity) {
            // Registration is skipped without a suggested city, so no updates arrive until one
            // exists.
            tripsInteractor.addTripsUpdatesObserver(this, true)
        }
    }

    override fun stopGettingTrips() {
        // Runs unconditionally, even if startGettingTrips never registered this presenter.
        tripsInteractor.removeTripsUpdatesObserver(this)
    }

    override fun getPaymentMethodById(id: Int?): PaymentMethod? {
        return paymentsInteractor.getPaymentMethodById(id)
    }

    override fun updateTrips(force: Boolean) {
        launch {
            if (authInteractor.hasSuggestedCity()) {
                val trips = tripsInteractor.getTrips(force)
                // While this presenter is a registered observer, the fetched list is not shown
                // here, leaving display to onUpdatedTrips.
                if (tripsInteractor.isTripsUpdatesObserver(this@TripsPresenterImpl)) return@launch
                view().showTrips(trips)
            }
        }
    }

    override fun deleteTrip(tripId: Long) {
        launch {
            val success = tripsInteractor.deleteTrip(tripId)
            if(!success) {
                view().showError()
            } else {
                view().onTripDeleted()
            }
        }
    }

    override fun onUpdatedTrips(trips: List<Order>?) {
        launch {
            if (trips != null) {
                val hasUserSuggestedCity = authInteractor.hasSuggestedCity()
                // Tracking starts only if copyVisible of the list is non-empty, so a list with no
                // visible trips still renders without it.
                if (hasUserSuggestedCity && OrderListUtils.copyVisible(trips).isNotEmpty()) {
                    TrackingService.startService(context)
                }
                view().showTrips(trips)
            } else {
                view().showError()
            }
        }
    }

    /**
     * Returns the Job so the caller can wait for or cancel order creation.
     */
    override fun selectTrip(tripId: Long, repeat: Boolean): Job =
        launch { orderInteractor.createOrderFromTrip(tripId, repeat) }
}
