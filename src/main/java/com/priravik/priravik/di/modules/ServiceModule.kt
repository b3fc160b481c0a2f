/*
 * Dagger module that exposes its BaseService as AuthView. It builds AuthPresenterImpl from that
 * view plus seven interactors drawn from the graph, among them the AddressInteractor from the main
 * address feature.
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
import com.priravik.priravik.feature.injection.BaseService
import com.priravik.priravik.feature.main.address.AddressInteractor
import dagger.Module
import dagger.Provides

@Module
class ServiceModule(private val baseService: BaseService) {

    /**
     * The BaseService passed to the constructor must implement AuthView. Otherwise this cast
     * throws ClassCastException when AuthView is first provided, not when the module is
     * constructed.
     */
    @Provides
    fun provideAuthView(): AuthView {
        return baseService as AuthView
    }

    /**
     * The view argument comes from provideAuthView, so the presenter talks back to the same
     * service instance the module holds.
     */
    @Provides
    fun provideAuthPresenter(authInteractor: AuthInteractor, tripsInteractor: TripsInteractor, orderInteractor: OrderInteractor, cityInteractor: CityInteractor, navigateInteractor: NavigateInteractor, paymentsInteractor: PaymentsInteractor, addressInteractor: AddressInteractor, view: AuthView): AuthPresenter {
        return AuthPresenterImpl(authInteractor, tripsInteractor, orderInteractor, cityInteractor, navigateInteractor, paymentsInteractor, addressInteractor, view)
    }
}
