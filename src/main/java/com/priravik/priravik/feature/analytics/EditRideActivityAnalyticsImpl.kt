/*
 * Tracks the ride-editing screen: its opening, address taps, removals and shifts, edit results,
 * price updates and comment input, keeping two pieces of state so that some events are not
 * repeated.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.model.Address

/**
 * cPoint - один раз при вводе в первый комментарий.
 */
class EditRideActivityAnalyticsImpl(private val analytics: IAnalytics) : EditRideActivityAnalytics {
    /**
     * While true, the next changeComment sends cPoint and clears it; addressClick, orderEditOk and
     * orderEditError set it again, so cPoint can fire once after each of them.
     */
    private var meetPointChanges: Boolean = true
    /**
     * Holds the previous price so that only a real change is reported; stays null until the first
     * update.
     */
    private var lastPriceString: String? = null

    override fun openScreen() {
        analytics.trackEvent("pEditOrderScreenOpen")
    }

    override fun addressClick() {
        meetPointChanges = true
    }

    override fun openEditAddressScreen(points: List<Address>, position: Int, screen: String) {
        when {
            // The last slot of a list with more than two points is the add-address entry and is
            // checked first; e.g. with 3 points, 0 gives bWhence, 1 gives bWhere and 2 gives
            // bAddAddress, while with 4 points position 2 sends nothing.
            points.size > 2 && position == points.size - 1 -> {
                analytics.trackEvent("bAddAddress", "screen", screen)
            }
            position == 0 -> analytics.trackEvent("bWhence", "screen", screen)
            position == 1 -> analytics.trackEvent("bWhere", "screen", screen)
        }
    }

    override fun removeAddress(screen: String) {
        analytics.trackEvent("sDelMark", "screen", screen)
    }

    override fun shiftAddress(screen: String) {
        analytics.trackEvent("sShiftMarks", "screen", screen)
    }

    override fun orderEditOk() {
        meetPointChanges = true
        analytics.trackEvent("bOrderEditOk")
    }

    override fun orderEditError() {
        meetPointChanges = true
        analytics.trackEvent("bOrderEditError")
    }

    override fun updateOrderPrice(price: String) {
        val localLastPrice = lastPriceString
        // The first price only seeds lastPriceString; after that, "100" then "120" sends
        // sUpdatedPriceEditOrder, while repeating "120" sends nothing.
        if (localLastPrice != null && price != localLastPrice) {
            lastPriceString = price
            analytics.trackEvent("sUpdatedPriceEditOrder")
        } else {
            lastPriceString = price
        }
    }

    override fun changeComment(comment: String, screen: String) {
        if (meetPointChanges) {
            meetPointChanges = false
            analytics.trackEvent("cPoint", "screen", screen)
        }
    }
}
