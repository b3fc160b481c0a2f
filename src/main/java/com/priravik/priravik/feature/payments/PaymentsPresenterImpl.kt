/*
 * Connects the payments view to PaymentsInteractor: loadPaymentMethods shows loading and asks the
 * interactor, and the answer comes back through onPayments to the view. Results arrive only while
 * this presenter is registered through addPaymentsListener.
 */
package com.priravik.priravik.feature.payments

import com.priravik.priravik.domain.interactor.PaymentsInteractor
import com.priravik.priravik.domain.interactor.PaymentsListener
import com.priravik.priravik.feature.injection.Presenter
import com.priravik.priravik.model.PaymentMethod
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.ref.asReference

class PaymentsPresenterImpl(
    val paymentsInteractor: PaymentsInteractor, paymentsView: PaymentsView) :
    Presenter<PaymentsView>(paymentsView.asReference(), paymentsView), PaymentsListener, PaymentsPresenter {

    override fun addPaymentsListener() {
        paymentsInteractor.addPaymentsListener(this)
    }

    override fun removePaymentsListener() {
        paymentsInteractor.removePaymentsListener(this)
    }

    override fun loadPaymentMethods(tripId: Long?) {
        launch {
            view().showLoading()
            paymentsInteractor.loadPaymentMethods(tripId)
        }
    }

    /**
     * Called by the interactor as the listener callback. Payments may be null and is passed on
     * unchanged, and loading is hidden in either case.
     */
    override fun onPayments(payments: MutableList<PaymentMethod>?) {
        launch {
            view().onPayments(payments)
            view().hideLoading()
        }
    }

    override fun getSelectedOrDefaultPayment(paymentId: Int): PaymentMethod? {
        return paymentsInteractor.getSelectedOrDefaultPayment(paymentId)
    }
}
