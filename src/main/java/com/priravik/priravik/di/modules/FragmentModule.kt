/*
 * Gives a fragment the same authentication bindings that ActivityModule gives an activity: the
 * fragment is cast to AuthView, and that view, with seven interactors, builds an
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
import com.priravik.priravik.feature.injection.BaseViewFragment
import com.priravik.priravik.feature.main.address.AddressInteractor
import dagger.Module
import dagger.Provides

@Module
class FragmentModule(private val baseFragment: BaseViewFragment) {

    /**
     * Runtime cast: a BaseViewFragment that does not implement AuthView throws ClassCastException
     * when this binding is requested.
     */
    @Provides
    fun provideAuthView(): AuthView = baseFragment as AuthView

    /**
     * Argument order matches AuthPresenterImpl's constructor and ActivityModule's provider;
     * unscoped, so each request yields a new presenter.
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
