/*
 * Drives the main screen: it keeps the trips badge in step with trip updates, hands navigation
 * arguments between screens under the "MAIN" extras key, settles the user's city, and turns
 * deep-link actions into order changes or saved navigation. Trip listening depends on
 * authInteractor.hasSuggestedCity(), and startListenTripsChanges registers this object as a
 * TripsUpdatesListener that stopListenTripsChanges removes. Extras saved by openTripDetails or the
 * "sberbank" deep link are read once by handleNavigation, which deletes them before acting. Every
 * view() call runs inside a launch block.
 */
package com.priravik.priravik.feature.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.priravik.priravik.cache.util.OrderListUtils
import com.priravik.priravik.domain.interactor.AnalyticsInteractor
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.CityInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.domain.interactor.TripsUpdatesListener
import com.priravik.priravik.feature.injection.Presenter
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.util.AppState
import org.jetbrains.anko.coroutines.ref.asReference
import kotlinx.coroutines.launch

class MainPresenterImpl(
    val context: Context,
    val authInteractor: AuthInteractor,
    val orderInteractor: OrderInteractor,
    val cityInteractor: CityInteractor,
    val tripsInteractor: TripsInteractor,
    val navigateInteractor: NavigateInteractor,
    val paymentsInteractor: PaymentsInteractor,
    val analyticsInteractor: AnalyticsInteractor,
    mainView: MainView
) : Presenter<MainView>(mainView.asReference(), mainView), TripsUpdatesListener, MainPresenter {


    /**
     * Only stores the trip id under "ride_id" for handleNavigation to use later; nothing is opened
     * here.
     */
    override fun openTripDetails(tripId: Long) {
        val args = Bundle().apply { putLong("ride_id", tripId) }
        navigateInteractor.saveExtras("MAIN", args)
    }

    override fun changeCityFromDialog() {
        launch {
            authInteractor.changeCity(null)
        }
    }

    /**
     * Without a suggested city no observer is added and the badge is fed an empty list, so the
     * count is taken from zero orders.
     */
    override fun startListenTripsChanges() {
        if (authInteractor.hasSuggestedCity()) {
            tripsInteractor.addTripsUpdatesObserver(this, false)
        }
        launch {
            // hasSuggestedCity is asked again inside the coroutine rather than reusing the check
            // above.
            val orderList = if (authInteractor.hasSuggestedCity()) tripsInteractor.getTrips(false) else emptyList<Order>()
            notifyCountActiveTrips(orderList)
        }
    }

    override fun stopListenTripsChanges() = tripsInteractor.removeTripsUpdatesObserver(this)

    /**
     * The badge is always refreshed, but TrackingService starts only when copyVisible leaves at
     * least one order.
     */
    override fun onUpdatedTrips(trips: List<Order>?) {
        notifyCountActiveTrips(trips)
        val activeOrders = OrderListUtils.copyVisible(trips)
        if (activeOrders.isNotEmpty()) {
            TrackingService.startService(context)
        }
    }

    private fun notifyCountActiveTrips(trips: List<Order>?) {
        launch {
            view().showBadge(OrderListUtils.countNotHidden(trips))
        }
    }


    /**
     * Returns false without loading trips when there is no suggested city. Otherwise
     * includePreliminary picks the filter: getNotHidden when true, copyVisible when false.
     */
    override suspend fun hasActiveOrders(includePreliminary: Boolean): Boolean {
        if (!authInteractor.hasSuggestedCity()) return false

        val isExistActiveOrders: Boolean
        if (includePreliminary) {
            isExistActiveOrders = OrderListUtils.getNotHidden(tripsInteractor.getTrips(false)).isNotEmpty()
        } else {
            val activeOrders = OrderListUtils.copyVisible(tripsInteractor.getTrips(false))
            isExistActiveOrders = activeOrders.isNotEmpty()
        }

        return isExistActiveOrders
    }

    override fun updateCity() {
        launch {
            val city = authInteractor.getUser().activeOrderInfo
            val suggestedCityId = authInteractor.getAuthData()?.suggestedCity ?: 0
            val suggestedChangeCity = authInteractor.getAuthData()?.changeCity ?: false
            // A pending change-city flag takes priority: the cities screen opens and no location
            // update happens.
            if (suggestedChangeCity) {
                view().openCitiesActivity()
                return@launch
            }
            // A cityId of -1 means the user has no city. If the suggested id is also 0, the
            // default when auth data or its field is missing, the user must pick one. Otherwise
            // the suggested city is applied and the method stops before reading the current city.
            if (city.cityId == -1) {
                if (suggestedCityId == 0) {
                    view().openCitiesActivity()
                    return@launch
                }
                authInteractor.changeCity(suggestedCityId)
                return@launch
            } else if (suggestedCityId != city.cityId) {
                // A differing city is only suggested, and only when findCityById resolves it. For
                // example, user city 5 with suggested 7 calls suggestChangeCity with city 7, then
                // continues with the current city.
                cityInteractor.findCityById(suggestedCityId)?.let { authInteractor.suggestChangeCity(it) }
            }

            // If there is no current city, the location and the view are left unchanged.
            val actualCity = cityInteractor.getCurrentCity() ?: return@launch
            cityInteractor.changeUserLocation(actualCity)
            view().updateCity(actualCity)
        }
    }

    /**
     * The extras are removed before the coroutine starts, so a second call does not open the same
     * trip again.
     */
    override fun handleNavigation() {
        val args = navigateInteractor.getExtras("MAIN")
        args?.let {
            navigateInteractor.removeExtras("MAIN")
            launch {
                view().openTripsTab()
                // The trips tab opens even without a "ride_id". The -1 default means only the tab
                // is shown.
                val id = it.getLong("ride_id", -1)
                if (id == -1L) return@launch
                view().openTrip(it)
            }
        }
    }

    override fun openTrip(activity: Activity, bundle: Bundle?) {
        navigateInteractor.openScreen(activity, "TRIP_DETAILS", bundle)
    }

    /**
     * Returns true when the action was consumed and false when the caller should handle it.
     */
    override fun handleDeepLinkAction(action: String, uri: Uri): Boolean {
        when (action) {
            "tariff", "payment" -> {
                var id: Int? = null
                try {
                    // A missing or non-numeric id leaves id null. The branch then falls through to
                    // the final return false.
                    id = uri.getQueryParameter("id")?.toInt()
                } catch (e: NumberFormatException) {
                }
                if (id != null) {
                    when (action) {
                        "tariff" -> orderInteractor.setTariff(AppState.getTariffById(id), null)
                        else     -> orderInteractor.setPaymentMethod(paymentsInteractor.getPaymentMethodById(id))
                    }
                    launch {
                        view().openOrderTab()
                        authInteractor.deepLinkHandled(action)
                    }
                    return true
                }
            }
            "time"         -> {
                launch {
                    view().openOrderTab()
                    authInteractor.deepLinkHandled(action)
                }
                return true
            }
            "login"        -> {

                return true
            }
            "sberbank"     -> {

                // "sberbank" reports success even when the id is missing or invalid. It only saves
                // extras, flagged with "sberbank", for handleNavigation.
                try {
                    val id = uri.getQueryParameter("id")?.toLong()
                    if (id != null) {

                        val args = Bundle().apply {
                            putLong("ride_id", id)
                            putBoolean("sberbank", true)
                        }
                        navigateInteractor.saveExtras("MAIN", args)

                    }
                } catch (e: NumberFormatException) {
                }
                return true
            }
            else           -> return false
        }
        return false
    }

    /**
     * Closing is allowed only while the current order has no modifications.
     */
    override fun canCloseApp(): Boolean {
        return !orderInteractor.getOrder().isModified()
    }

    override suspend fun createOrderFromTrip(tripId: Long, repeat: Boolean) = orderInteractor.createOrderFromTrip(tripId, repeat)

    /**
     * Both order-creating entry points mark the "order" deep link handled after the interactor
     * call finishes.
     */
    override fun createOrderFromDeepLink(deepLink: Uri, fromGoogle: Boolean) = launch {
        orderInteractor.createOrderFromDeepLink(context, deepLink, fromGoogle)
        authInteractor.deepLinkHandled("order")
    }

    override fun createOrderFromIntent(intent: Intent) = launch {
        orderInteractor.createOrderFromIntent(intent)
        authInteractor.deepLinkHandled("order")
    }
}
