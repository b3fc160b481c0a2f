/*
 * Dagger module for the tracking service. The service itself is exposed as TrackingServiceView,
 * and requests for TrackingServicePresenter are answered with a TrackingHelperImpl. That helper is
 * built from four interactors and that view.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.services.tracking.TrackingHelperImpl
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.feature.services.tracking.TrackingServicePresenter
import com.priravik.priravik.feature.services.tracking.TrackingServiceView
import dagger.Module
import dagger.Provides

@Module
class TrackingServiceModule(private val trackingService: TrackingService) {

    /**
     * Lets the presenter receive the service through its view interface instead of the concrete
     * service type.
     */
    @Provides
    fun provideTrackingServiceView(): TrackingServiceView = trackingService

    /**
     * Dagger resolves the interactors from the component. They reach TrackingHelperImpl in the
     * order declared here: auth, trips, navigate, payments, then the view.
     */
    @Provides
    fun provideTrackingServicePresenter(
        authInteractor: AuthInteractor,
        tripsInteractor: TripsInteractor,
        navigateInteractor: NavigateInteractor,
        paymentsInteractor: PaymentsInteractor,
        view: TrackingServiceView
    )
            : TrackingServicePresenter =
        TrackingHelperImpl(authInteractor, tripsInteractor, navigateInteractor, paymentsInteractor, view)

}
