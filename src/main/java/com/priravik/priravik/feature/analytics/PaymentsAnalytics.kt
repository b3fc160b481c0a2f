package com.priravik.priravik.feature.analytics

import com.priravik.priravik.model.BankCard
import com.priravik.priravik.model.PaymentMethod

/**
 * Analytics of the payment method list and of a payment account's details (cards, history).
 */
interface PaymentsAnalytics {

    fun logScreenOpen()

    fun logAuthClick()

    fun logMethodSelected(method: PaymentMethod?)

    fun logMethodInfo(method: PaymentMethod)

    fun trackPaymentInfoClick()

    fun trackPremialClick()

    fun trackHistoryClick()

    /**
     * A null cards list counts as no cards.
     */
    fun trackAddCardClick(cards: List<BankCard>?)

    fun trackCardUnbound()
}
