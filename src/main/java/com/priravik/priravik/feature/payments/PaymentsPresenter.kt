/*
 * Contract the payments screen uses to load methods, look one up by id, and toggle listening.
 */
package com.priravik.priravik.feature.payments

import com.priravik.priravik.model.PaymentMethod

interface PaymentsPresenter {

    fun loadPaymentMethods(tripId: Long?)

    fun getSelectedOrDefaultPayment(paymentId: Int): PaymentMethod?

    fun addPaymentsListener()

    fun removePaymentsListener()
}
