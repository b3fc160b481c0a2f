/*
 * Dagger module that builds the main screen's presenter from the Context and MainActivityV2 held
 * in its fields, plus seven interactors resolved from the graph. It declares no separate view
 * binding, so mainView goes straight into the presenter's constructor.
 */
package com.priravik.priravik.di.modules

import android.content.Context
import com.priravik.priravik.domain.interactor.AnalyticsInteractor
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.CityInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.MainPresenter
import com.priravik.priravik.feature.main.MainPresenterImpl
import dagger.Module
import dagger.Provides

@Module
class MainActivityV2Module(private val context: Context, private val mainView: MainActivityV2) {

    /**
     * The method is unscoped, so every request for MainPresenter creates a new MainPresenterImpl
     * with its own references to the same context and activity.
     */
    @Provides
    fun provideMainPresenter(authInteractor: AuthInteractor, analyticsInteractor: AnalyticsInteractor,
                             orderInteractor: OrderInteractor, cityInteractor: CityInteractor,
                             tripsInteractor: TripsInteractor, navigateInteractor: NavigateInteractor,
                             paymentsInteractor: PaymentsInteractor): MainPresenter {
        // Arguments follow MainPresenterImpl's constructor order, not this method's parameter
        // order. context leads, analyticsInteractor moves after paymentsInteractor, and mainView
        // comes last.
        return MainPresenterImpl(context, authInteractor, orderInteractor, cityInteractor, tripsInteractor,
                                    navigateInteractor, paymentsInteractor, analyticsInteractor, mainView)
    }

}
