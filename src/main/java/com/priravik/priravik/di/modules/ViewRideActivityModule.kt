/*
 * Dagger module for the ride viewing screen. A ViewRideActivity is exposed as TripView, and
 * TripPresenter is built from five interactors, the WebSocketManager and that view. Dagger
 * resolves every dependency except the view from the component.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.api.WebSocketManager
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.FeedbackInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.trip.TripPresenter
import com.priravik.priravik.feature.trip.TripPresenterImpl
import com.priravik.priravik.feature.trip.TripView
import com.priravik.priravik.ui.activities.ViewRideActivity
import dagger.Module
import dagger.Provides

@Module
class ViewRideActivityModule(private val tripView: ViewRideActivity) {

    /**
     * Binds the activity to its interface, so the presenter below receives it as a TripView.
     */
    @Provides
    fun provideTripView() : TripView = tripView

    /**
     * The arguments are passed in the order TripPresenterImpl declares them, with the view last.
     * This method has no scope annotation, so each injection request yields a new presenter.
     */
    @Provides
    fun provideTripPresenter(
        tripsInteractor: TripsInteractor,
        paymentsInteractor: PaymentsInteractor,
        navigateInteractor: NavigateInteractor,
        webSocketService: WebSocketManager,
        authInteractor: AuthInteractor,
        feedbackInteractor: FeedbackInteractor,
        tripView: TripView)
            : TripPresenter =
        TripPresenterImpl(tripsInteractor,
            paymentsInteractor,
            navigateInteractor,
            webSocketService,
            authInteractor,
            feedbackInteractor,
            tripView)


}
