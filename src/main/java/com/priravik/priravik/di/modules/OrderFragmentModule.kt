/*
 * Supplies the order screen's view and presenter to its component. provideOrderView exposes the
 * fragment under the OrderView type. provideOrderPresenter receives that view by injection along
 * with the interactors, notification center and analytics, and builds the presenter around them.
 */
package com.priravik.priravik.di.modules

import android.content.Context
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.CityInteractor
import com.priravik.priravik.domain.interactor.NavigateInteractor
import com.priravik.priravik.domain.interactor.OrderInteractor
import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.analytics.OrderFragmentAnalytics
import com.priravik.priravik.feature.main.order.OrderFragment
import com.priravik.priravik.feature.main.order.OrderPresenter
import com.priravik.priravik.feature.main.order.OrderPresenterImpl
import com.priravik.priravik.feature.main.order.OrderView
import com.priravik.priravik.util.NotificationCenter
import dagger.Module
import dagger.Provides

/**
 * One instance per OrderFragment, which is also the OrderView; the fragment's context goes to the
 * presenter as given.
 */
@Module
class OrderFragmentModule(private val context: Context?, private val orderFragment: OrderFragment) {

    /**
     * Unscoped, but it always returns this module's fragment, so any binding asking for OrderView
     * gets that same screen rather than a new object.
     */
    @Provides
    fun provideOrderView(): OrderView = orderFragment

    /**
     * Unscoped as well, so each request for OrderPresenter builds a new OrderPresenterImpl. The
     * held context may be null, since the module takes a nullable Context, and it reaches the
     * presenter unchanged.
     */
    @Provides
    fun provideOrderPresenter(
        authInteractor: AuthInteractor,
        orderInteractor: OrderInteractor,
        cityInteractor: CityInteractor,
        tripsInteractor: TripsInteractor,
        navigateInteractor: NavigateInteractor,
        paymentsInteractor: PaymentsInteractor,
        notificationCenter: NotificationCenter,
        orderFragmentAnalytics: OrderFragmentAnalytics,
        view: OrderView
    ): OrderPresenter =
        OrderPresenterImpl(context, authInteractor, orderInteractor, tripsInteractor, cityInteractor, navigateInteractor,
            paymentsInteractor, notificationCenter, orderFragmentAnalytics, view)
}
