/*
 * Supplies Dagger bindings for an activity's authentication screen. The activity passed to the
 * constructor is exposed as AuthView, and Dagger hands that view plus seven interactors to a new
 * AuthPresenterImpl.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.CityInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.auth.AuthPresenter
import com.priravik.priravik.feature.auth.AuthPresenterImpl
import com.priravik.priravik.feature.auth.AuthView
import com.priravik.priravik.feature.injection.BaseViewActivity
import com.priravik.priravik.feature.main.address.AddressInteractor
import dagger.Module
import dagger.Provides

@Module
open class ActivityModule(private val baseView: BaseViewActivity) {

    /**
     * The cast is checked at runtime, so an activity that does not implement AuthView fails with
     * ClassCastException whenever this binding is requested.
     */
    @Provides
    fun provideAuthView(): AuthView = baseView as AuthView

    /**
     * This provider has no scope annotation, so Dagger builds a fresh presenter on every request;
     * its view argument comes from provideAuthView.
     */
    @Provides
    fun provideAuthPresenter(
        authInteractor: AuthInteractor,
        tripsInteractor: TripsInteractor,
        orderInteractor: OrderInteractor,
        cityInteractor: CityInteractor,
        navigateInteractor: NavigateInteractor,
        paymentsInteractor: PaymentsInteractor,
        addressInteractor: AddressInteractor,
        view: AuthView
    ): AuthPresenter =
        AuthPresenterImpl(authInteractor, tripsInteractor, orderInteractor, cityInteractor, navigateInteractor, paymentsInteractor, addressInteractor, view)
}
