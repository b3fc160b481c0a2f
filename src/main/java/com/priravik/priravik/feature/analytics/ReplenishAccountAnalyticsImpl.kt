/*
 * Sends one fixed event with no parameters each time replenishmentClick is called.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

class ReplenishAccountAnalyticsImpl(
    val analytics: IAnalytics
) : ReplenishAccountAnalytics {

    override fun replenishmentClick() {
        analytics.trackEvent("bReplenishMoneyAccount")
    }
}
