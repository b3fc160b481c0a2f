package com.priravik.priravik.domain.interactor

import com.priravik.priravik.api.Api
import com.priravik.priravik.auth.AuthDataRepository
import com.priravik.priravik.model.PaymentMethod
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PaymentsInteractorImpl(
    private val serverApi: Api,
    private val orderInteractor: OrderInteractor,
    private val authDataRepository: AuthDataRepository
) : PaymentsInteractor {

    /**
     * Guarded by its own lock; it is copied before listeners are called.
     */
    private val listeners = LinkedHashSet<PaymentsListener>()

    /**
     * The last list loaded; until the first load the methods of the login response are used.
     */
    private var paymentMethods: MutableList<PaymentMethod>? = null

    override fun addPaymentsListener(listener: PaymentsListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    override fun removePaymentsListener(listener: PaymentsListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    override fun loadPaymentMethods(tripId: Long?) {
        // A failed request reaches the listeners as a null list.
        GlobalScope.launch(CoroutineExceptionHandler { _, _ -> notifyListeners(null) }) {
            val methods = serverApi.getPaymentMethods(tripId)
            // A null answer keeps the previous list, but listeners still get null.
            if (methods != null) {
                paymentMethods = methods
                if (tripId == null) {
                    // The account's own methods replace those of the login response, and the
                    // order takes the fresh copy of its method, so balances shown are current.
                    authDataRepository.loginResponse?.paymentMethods = methods
                    val current = orderInteractor.getOrder().paymentMethod
                    if (current != null) {
                        // If the order's method is absent from the fresh list, find gives null and
                        // the order's method is cleared.
                        orderInteractor.setPaymentMethod(methods.find { it.paymentMethodId == current.paymentMethodId })
                    }
                }
            }
            notifyListeners(methods)
        }
    }

    private fun notifyListeners(payments: MutableList<PaymentMethod>?) {
        GlobalScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, _ -> }) {
            // The copy is taken on the main thread, right before the listeners run.
            synchronized(listeners) { listeners.toList() }.forEach { it.onPayments(payments) }
        }
    }

    override fun getSelectedOrDefaultPayment(paymentId: Int): PaymentMethod? {
        // Example: for paymentId 7 with no method 7 in the list, the method with isCurrent wins.
        val methods = paymentMethods ?: authDataRepository.loginResponse?.paymentMethods
        // The method with the given id, else the one the server marks as current.
        return methods?.find { it.paymentMethodId == paymentId } ?: methods?.find { it.isCurrent }
    }

    override fun getPaymentMethodById(id: Int?): PaymentMethod? {
        return authDataRepository.getPaymentMethodById(id)
    }
}
