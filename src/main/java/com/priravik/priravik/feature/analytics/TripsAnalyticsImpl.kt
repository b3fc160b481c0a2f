/*
 * Sends trip-list events to IAnalytics. Only tripClick attaches parameters, built from the ride
 * and payment method through MaximAnalyticsUtils. The menu methods send fixed events.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.AnalyticsParams
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.feature.analytics.core.MaximAnalyticsUtils
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.domain.ride.Order

class TripsAnalyticsImpl(
    val analytics: IAnalytics
) : TripsAnalytics {

    override fun tripClick(ride: Order?, paymentMethod: PaymentMethod?) {
        // A payment type of -1 gives "p" a null value instead of "-1". Any other integer is sent
        // as its decimal string, so 2 becomes "2".
        analytics.trackEvent(
            "bOrderDetails",
            AnalyticsParams.build(
                MaximAnalyticsUtils.getRideParams(ride),
                "p" to MaximAnalyticsUtils.getPaymentType(paymentMethod).takeIf { it != -1 }?.toString()
            )
        )
    }

    /**
     * The ride argument is not used here or in menuDeleteClick.
     */
    override fun showTripMenu(ride: Order?) {
        analytics.trackEvent("bDots")
    }

    override fun menuDeleteClick(ride: Order?) {
        analytics.trackEvent("bDelete")
    }

    override fun menuRepeatClick() {
        analytics.trackEvent("bRepeat")
    }

    override fun menuReturnClick() {
        analytics.trackEvent("bReturn")
    }
}
