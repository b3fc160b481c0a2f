package com.priravik.priravik.domain.interactor

import com.priravik.priravik.model.PaymentMethod

interface PaymentsInteractor {
    fun addPaymentsListener(listener: PaymentsListener)
    fun removePaymentsListener(listener: PaymentsListener)
    /**
     * Loads in the background and hands the list to every payments listener; a null trip id
     * refreshes the account's own methods and balances.
     */
    fun loadPaymentMethods(tripId: Long?)
    /**
     * Without a match for the id, this is the method the server marks as current. Null when there
     * is neither.
     */
    fun getSelectedOrDefaultPayment(paymentId: Int): PaymentMethod?
    fun getPaymentMethodById(id: Int?): PaymentMethod?
}
