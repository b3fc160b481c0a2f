/*
 * Dagger module that binds the PaymentsActivity passed in as PaymentsView. It builds
 * PaymentsPresenterImpl from that view and a PaymentsInteractor from the graph.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.feature.payments.PaymentsActivity
import com.priravik.priravik.feature.payments.PaymentsPresenter
import com.priravik.priravik.feature.payments.PaymentsPresenterImpl
import com.priravik.priravik.feature.payments.PaymentsView
import dagger.Module
import dagger.Provides

@Module
class PaymentsActivityModule(private val paymentsView: PaymentsActivity) {

    @Provides
    fun providePaymentsView(): PaymentsView {
        return paymentsView
    }

    /**
     * The method carries no scope annotation, so each injection yields a fresh presenter bound to
     * the same activity.
     */
    @Provides
    fun providePaymentsPresenter(paymentsInteractor: PaymentsInteractor, view: PaymentsView): PaymentsPresenter {
        return PaymentsPresenterImpl(paymentsInteractor, view)
    }
}
