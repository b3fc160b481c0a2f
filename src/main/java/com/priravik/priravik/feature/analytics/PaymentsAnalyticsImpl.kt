/*
 * Turns payment screen actions into named events, each sent straight to the IAnalytics sink given
 * in the constructor. It keeps no state, and each event carries at most one parameter.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.feature.analytics.core.MaximAnalyticsUtils
import com.priravik.priravik.model.BankCard
import com.priravik.priravik.model.PaymentMethod

class PaymentsAnalyticsImpl(private val analytics: IAnalytics) : PaymentsAnalytics {

    override fun logScreenOpen() {
        analytics.trackEvent("pPaymentMethods")
    }

    override fun logAuthClick() {
        analytics.trackEvent("bLogin", "source", "payments")
    }

    /**
     * "p" is the payment type as in the order events; -1 leaves it out.
     */
    override fun logMethodSelected(method: PaymentMethod?) {
        analytics.trackEvent("cPay", "p",
                MaximAnalyticsUtils.getPaymentType(method).takeIf { it != -1 }?.toString())
    }

    override fun logMethodInfo(method: PaymentMethod) {
        // Unlike logMethodSelected, this has no -1 filter, so a type of -1 is sent as the text
        // "-1".
        analytics.trackEvent("bPayInfo", "p", MaximAnalyticsUtils.getPaymentType(method).toString())
    }

    override fun trackPaymentInfoClick() {
        analytics.trackEvent("bPaymentInfo")
    }

    override fun trackPremialClick() {
        analytics.trackEvent("bPremial")
    }

    override fun trackHistoryClick() {
        analytics.trackEvent("bPaymentHistory")
    }

    override fun trackAddCardClick(cards: List<BankCard>?) {
        // A null card list counts as zero, so the value is always a number: two cards send "2",
        // and an empty or null list sends "0".
        analytics.trackEvent("bAddCard", "cards", (cards?.size ?: 0).toString())
    }

    override fun trackCardUnbound() {
        analytics.trackEvent("sCardUnbind")
    }
}
