/*
 * Callback that receives a list of payment methods, which may be null.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.model.PaymentMethod

interface PaymentsListener {
    fun onPayments(payments: MutableList<PaymentMethod>?)
}
