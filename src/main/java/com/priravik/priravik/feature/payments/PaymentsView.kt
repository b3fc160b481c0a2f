package com.priravik.priravik.feature.payments

import com.priravik.priravik.feature.injection.BaseView
import com.priravik.priravik.model.PaymentMethod

interface PaymentsView : BaseView {
    /**
     * Paired with hideLoading.
     */
    fun showLoading()

    fun hideLoading()

    /**
     * A null list means the methods could not be loaded.
     */
    fun onPayments(payments: List<PaymentMethod>?)
}
