/*
 * Dagger module for the trips screen that holds a Context and a TripsFragment. The fragment is
 * exposed as TripsView. The presenter is built from four interactors, that view and the stored
 * context.
 */
package com.priravik.priravik.di.modules

import android.content.Context
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.main.trips.TripsFragment
import com.priravik.priravik.feature.main.trips.TripsPresenter
import com.priravik.priravik.feature.main.trips.TripsPresenterImpl
import com.priravik.priravik.feature.main.trips.TripsView
import dagger.Module
import dagger.Provides

/**
 * The context is not provided to the graph. It reaches the presenter only through this module's
 * field.
 */
@Module
class TripsFragmentModule(private val context: Context, private val tripsFragment: TripsFragment) {

    /**
     * Resolves the view parameter of provideTripsPresenter to the fragment passed to the
     * constructor.
     */
    @Provides
    fun provideTripsView() : TripsView = tripsFragment

    /**
     * The constructor takes payments before trips, unlike this parameter list, so the arguments
     * are passed by position in that order. The context goes first.
     */
    @Provides
    fun provideTripsPresenter(
        authInteractor: AuthInteractor,
        tripsInteractor: TripsInteractor,
        paymentsInteractor: PaymentsInteractor,
        orderInteractor: OrderInteractor,
        view: TripsView)
            : TripsPresenter =
        TripsPresenterImpl(context, authInteractor, paymentsInteractor, tripsInteractor, orderInteractor, view)


}
