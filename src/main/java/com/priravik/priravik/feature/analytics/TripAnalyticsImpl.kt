/*
 * Turns ride-screen user actions and order state changes into named analytics events sent through
 * the injected IAnalytics. Most handlers pick an event from whether the order is still open
 * (isActiveRide) and send it at once. A few keep per-instance state: boolean flags stop popup
 * events from repeating until something re-arms them, trackOpenScreen is armed by
 * openEditRideScreen or openReviewRideScreen and consumed by the next openScreen, and the reason
 * stored by cancelOrder is read by cancelOrderOk and then cleared. getRideStatusCode reduces order
 * status to a small integer, and parameters built from it carry null instead of -1.
 */
package com.priravik.priravik.feature.analytics

import android.content.pm.PackageManager
import com.priravik.priravik.feature.analytics.core.AnalyticsParams
import com.priravik.priravik.feature.analytics.core.MaximAnalyticsUtils
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.domain.ride.PayDialog
import com.priravik.priravik.domain.ride.Order

/**
 * Each instance keeps its own flags, so a fresh instance reports every one-shot popup again.
 */
class TripAnalyticsImpl(
    val analytics: IAnalytics
): TripAnalytics {


    /**
     * Set by cancelOrder; its key becomes the "id" parameter of sOrderCancel. cancelOrderOk and
     * cancelOrderError both clear it, so a later cancellation never reuses an old reason.
     */
    private var cancelOrderReason: KeyValue? = null

    /**
     * False until an edit or review screen is opened; openScreen reports only while this is set,
     * unless forced.
     */
    private var trackOpenScreen = false
    /**
     * changePayToDriverButtonVisibility clears this when it reports the button and sets it again
     * while the button name is null or empty, so each hide-then-show cycle sends exactly one
     * event.
     */
    private var trackSberbankButton = true
    /**
     * These two start true and are cleared only by their show methods, so each popup event is sent
     * at most once per instance.
     */
    private var trackAddTimePopup = true
    private var trackSpecPointPopup = true
    /**
     * Cleared by showWarningPanel and set again only by hideWarningPanel.
     */
    private var trackWarningPopup = true
    /**
     * Text of the warning last reported; hideWarningPanel acts only while this is non-empty.
     */
    private var warningPopupText: String? = ""
    /**
     * Like the flags above, these are never re-armed, so each panel is reported at most once per
     * instance.
     */
    private var trackGoToMarketPopup = true
    private var trackReviewPopup = true

    /**
     * An open order sends pOrderTrackOpen with its status code as "st", for example "0" for an
     * entered order, or null for an unmapped status. A closed order sends pOrderDetailsOpen with
     * "st" 0 when it was cancelled and 1 otherwise. The flag is cleared after forced calls too.
     */
    override fun openScreen(ride: Order?, force: Boolean) {
        if (trackOpenScreen || force) {
            if (!ride!!.closed) {
                val rideStatus = getRideStatusCode(ride)
                analytics.trackEvent(
                    "pOrderTrackOpen",
                    "st", rideStatus.takeIf { it != -1 }?.toString()
                )
            } else {
                analytics.trackEvent(
                    "pOrderDetailsOpen",
                    "st", if (ride.isClosedCancelled()) 0.toString() else 1.toString()
                )
            }
            trackOpenScreen = false
        }
    }

    /**
     * "type" is the first requested permission, or "?" when the array is empty. "button" is "yes"
     * only when the first result is PERMISSION_GRANTED.
     */
    override fun locationPermission(
        permissions: Array<String>,
        grantResults: IntArray,
        screen: String
    ) {
        analytics.trackEvent(
            "bPermission",
            AnalyticsParams.build(linkedMapOf(),
                "type" to (if (permissions.isNotEmpty()) permissions[0] else "?"),
                "button" to if (grantResults[0] == PackageManager.PERMISSION_GRANTED) "yes" else "no",
                "name" to screen
            )
        )
    }

    /**
     * Sends the same "bPermission" event as locationPermission, so the two differ only in their
     * "type" and "name" values.
     */
    override fun storagePermission(
        permissions: Array<String>,
        grantResults: IntArray,
        screen: String
    ) {
        analytics.trackEvent(
            "bPermission",
            AnalyticsParams.build(linkedMapOf(),
                "type" to if (permissions.isNotEmpty()) permissions[0] else "?",
                "button" to if (grantResults[0] == PackageManager.PERMISSION_GRANTED) "yes" else "no",
                "name" to screen
            )
        )
    }

    /**
     * An auto-opened dialog reports wSpeedAuto and a user-opened one reports bSpeed. "name" is
     * null when the dialog is null.
     */
    override fun showServicesDialog(autoStart: Boolean, dialog: PayDialog?) {
        analytics.trackEvent(
            if (autoStart) "wSpeedAuto" else "bSpeed",
            AnalyticsParams.build(linkedMapOf(),
                "name" to dialog?.buttonName)
        )
    }

    override fun servicesDialogOk(ride: Order?) {
        if (isActiveRide(ride)) {
            analytics.trackEvent("bSpeedOk");
        }
    }

    override fun servicesDialogCancel(ride: Order?) {
        if (isActiveRide(ride)) {
            analytics.trackEvent("bSpeedNo");
        }
    }

    /**
     * Only stores the reason; nothing is sent until the cancellation result arrives.
     */
    override fun cancelOrder(reason: KeyValue?) {
        this.cancelOrderReason = reason
    }

    /**
     * A null order counts as a hidden button and re-arms the flag.
     */
    override fun changePayToDriverButtonVisibility(ride: Order?) {
        val pay2Driver = ride?.pay2Driver?.buttonName
        if (!pay2Driver.isNullOrEmpty()) {
            if (trackSberbankButton) {
                analytics.trackEvent("wSberbankPaymentButton")
                trackSberbankButton = false
            }
        } else {
            trackSberbankButton = true
        }
    }

    /**
     * The event is sent only on success, but the reason is cleared on either outcome. "st"
     * reflects the order at confirmation time, for example "3" while the driver is waiting.
     */
    override fun cancelOrderOk(ride: Order?, success: Boolean) {
        if (success) {
            val rideStatus = getRideStatusCode(ride)
            analytics.trackEvent(
                "sOrderCancel",
                AnalyticsParams.build(linkedMapOf(),
                    "id" to cancelOrderReason?.key,
                    "st" to rideStatus.takeIf { it != -1 }?.toString()
                )
            )
        }
        cancelOrderReason = null
    }

    override fun cancelOrderError() {
        cancelOrderReason = null
    }

    override fun addTimeCancelOrder() {
        analytics.trackEvent("bAddTimeCancelOrder")
    }

    override fun addTimeOk(ride: Order?) {
        if (isActiveRide(ride)) {
            analytics.trackEvent("bAddTimeOk")
        }
    }

    /**
     * Sends nothing itself; it only arms the next openScreen call.
     */
    override fun openEditRideScreen() {
        trackOpenScreen = true
    }

    override fun openReviewRideScreen() {
        trackOpenScreen = true
    }

    /**
     * Open orders send the driver-track event when the driver location is known or the status is
     * anything but "ENTERED". An entered order without a driver location sends cMapTrack. A null
     * order sends nothing.
     */
    override fun openFullMapScreen(ride: Order?, hasDriverLocation: Boolean) {
        if (isActiveRide(ride)) {
            if (ride != null && (hasDriverLocation || ride.statusCode != "ENTERED")) {
                analytics.trackEvent("cMapDriverTrack")
            } else {
                analytics.trackEvent("cMapTrack")
            }
        }
    }

    /**
     * A null order also passes this check, because isActiveRide treats null as inactive. Each
     * value from the utility calls becomes null when it is -1. "up" is "1" only when the selected
     * options contain INCREASE_PRICE_OPTION_ID, and null otherwise.
     */
    override fun repeatRideClick(ride: Order?, paymentMethod: PaymentMethod?, reverse: Boolean) {
        if (!isActiveRide(ride)) {
            val action = if (reverse) "bODetailsReturn" else "bODetailsRepeat"

            analytics.trackEvent(
                action,
                AnalyticsParams.build(linkedMapOf(),
                    "p" to MaximAnalyticsUtils.getPaymentType(paymentMethod).takeIf { it != -1 }?.toString(),
                    "st" to MaximAnalyticsUtils.getRideStatus(ride).takeIf { it != -1 }?.toString(),
                    "m" to MaximAnalyticsUtils.getRoutePointsCount(ride).takeIf { it != -1 }?.toString(),
                    "com" to MaximAnalyticsUtils.hasComment(ride).takeIf { it != -1 }?.toString(),
                    "op" to MaximAnalyticsUtils.hasSelectedOptions(ride).takeIf { it != -1 }?.toString(),
                    "up" to if (MaximAnalyticsUtils.getSelectedOptions(ride).contains(MaximAnalyticsUtils.INCREASE_PRICE_OPTION_ID)) "1" else null
                )
            )
        }
    }

    /**
     * A transition from not closed to closed, other than by cancellation, sends sOrder with the
     * route point count ("marks", null without routeEx) and the order id. Every other pair falls
     * through to the status-change events below. Nothing is sent if either order is null.
     */
    override fun updateRide(oldRide: Order?, newRide: Order?) {
        if (oldRide != null && newRide != null) {
            val wasClosed = oldRide.isClosed()
            val isClosed = newRide.isClosed()

            if (!wasClosed && isClosed && !newRide.isClosedCancelled()) {
                analytics.trackEvent(
                    "sOrder",
                    AnalyticsParams.build(linkedMapOf(),
                        "marks" to newRide.routeEx?.size?.toString(),
                        "oid" to newRide.orderId.toString()
                    )
                )
            } else {

                val oldStatus = oldRide.statusCode
                val newStatus = newRide.statusCode

                // Order events fire only on an actual code change, so a repeated poll with the
                // same status sends nothing.
                if (oldStatus != newStatus) {
                    // The driver-set codes are checked first, so "ENTERED" changing to
                    // "DRIVER_SET" sends sDriverAssigned. Any other change sends at most one of
                    // the arrived or on-way events, or nothing.
                    if (newStatus == "DRIVER_SET" || newStatus == "DRIVER_SET_PRE") {
                        analytics.trackEvent("sDriverAssigned")
                    } else {
                        if (newRide.isDriverWaiting()) {
                            analytics.trackEvent("sDriverArrived")
                        } else if (newRide.isDoing()) {
                            analytics.trackEvent("sDriverOnWay")
                        }
                    }
                }
            }
        }
    }

    /**
     * A call with a closed or null order leaves the flag set, so a later call with an open order
     * still reports.
     */
    override fun showAddTimeDialog(ride: Order?) {
        if (trackAddTimePopup && isActiveRide(ride)) {
            trackAddTimePopup = false
            analytics.trackEvent("wAddTime")
        }
    }

    override fun showSpecifyPointPanel(ride: Order?) {
        if (trackSpecPointPopup && isActiveRide(ride)) {
            trackSpecPointPopup = false
            analytics.trackEvent("wSpecifyPoint")
        }
    }

    override fun specifyPointPanelOk(ride: Order?) {
        if (isActiveRide(ride)) {
            analytics.trackEvent("bSpecifyPointOk")
        }
    }

    override fun specifyPointPanelNo(ride: Order?) {
        if (isActiveRide(ride)) {
            analytics.trackEvent("bSpecifyPointNo")
        }
    }

    /**
     * Reports only for closed or null orders. It is the reverse of the add-time and specify-point
     * guards.
     */
    override fun showPlayMarketReviewPanel(ride: Order?) {
        if (trackGoToMarketPopup && !isActiveRide(ride)) {
            trackGoToMarketPopup = false
            analytics.trackEvent("wMarket")
        }
    }

    override fun gotoPlayMarket(ride: Order?) {
        if (!isActiveRide(ride)) {
            analytics.trackEvent("bMarket")
        }
    }

    override fun showReviewRidePanel(ride: Order?) {
        if (trackReviewPopup && !isActiveRide(ride)) {
            trackReviewPopup = false
            analytics.trackEvent("wRating")
        }
    }

    /**
     * Only the first call is reported; later calls are ignored until hideWarningPanel re-arms the
     * flag. If the text was null or empty, hideWarningPanel does nothing and the flag stays
     * cleared.
     */
    override fun showWarningPanel(ride: Order?, text: String?) {
        if (trackWarningPopup) {
            trackWarningPopup = false
            warningPopupText = text

            analytics.trackEvent("wDialogStatus", "name", warningPopupText)
        }
    }

    override fun hideWarningPanel(ride: Order?) {
        // Clearing the text and re-arming here means that repeated hide calls send only one close
        // event.
        if (!warningPopupText.isNullOrEmpty()) {
            analytics.trackEvent("sDialogStatusOff", "name", warningPopupText);
            warningPopupText = ""
            trackWarningPopup = true
        }
    }

    /**
     * This handler and the favorites, chat and call-driver handlers follow one pattern: the
     * tracking-screen event for an open order, and the details-screen event for a closed or null
     * one.
     */
    override fun shareOrderClick(ride: Order?) {
        if (isActiveRide(ride)) {
            analytics.trackEvent("bOrderShare")
        } else {
            analytics.trackEvent("bODetailsShare")
        }
    }

    override fun addToFavoritesClick(ride: Order?) {
        if (isActiveRide(ride)) {
            analytics.trackEvent("bTemplateStarTrack")
        } else {
            analytics.trackEvent("bTemplateStarODetails")
        }
    }

    /**
     * Sent for any order, including null.
     */
    override fun callCenterNumberClick(ride: Order?) {
        analytics.trackEvent("bHandset")
    }

    override fun receiptClick(ride: Order?) {
        if (!isActiveRide(ride)) {
            analytics.trackEvent("bReceipt")
        }
    }

    override fun removeOrderClick(ride: Order?) {
        analytics.trackEvent("bBasketDel")
    }

    /**
     * Deletion and receipt results are reported only for closed or null orders.
     */
    override fun removeOrderOk(ride: Order?) {
        if (!isActiveRide(ride)) {
            analytics.trackEvent("sDelete")
        }
    }

    override fun receiptSended(ride: Order?) {
        if (!isActiveRide(ride)) {
            analytics.trackEvent("sReceiptReady")
        }
    }

    override fun cancelOrderClick(ride: Order?) {
        if (isActiveRide(ride)) {
            analytics.trackEvent("bOrderCancel")
        }
    }

    override fun chatClick(ride: Order?) {
        if (isActiveRide(ride)) {
            analytics.trackEvent("bChat")
        } else {
            analytics.trackEvent("bODetailsChat")
        }
    }

    override fun callToDriverClick(ride: Order?) {
        if (isActiveRide(ride)) {
            analytics.trackEvent("bCallDriver")
        } else {
            analytics.trackEvent("bODetailsCallDriver")
        }
    }

    override fun callToDriverOk(ride: Order?) {
        analytics.trackEvent("bCallDriverOk")
    }

    override fun feedbackClick(ride: Order?) {
        if (!isActiveRide(ride)) {
            analytics.trackEvent("bODetailsSupport")
        }
    }

    override fun reviewClick(like: Boolean, ride: Order?) {
        if (!isActiveRide(ride)) {
            analytics.trackEvent(if (like) "bGoodOrder" else "bBadOrder")
        }
    }

    /**
     * The three pay-to-driver handlers ignore the order and always send.
     */
    override fun pay2DriverClick(ride: Order?) {
        analytics.trackEvent("bSb")
    }

    override fun pay2DriverSms(ride: Order?) {
        analytics.trackEvent("bSbSms")
    }

    override fun pay2DriverUssd(ride: Order?) {
        analytics.trackEvent("bSbUssd")
    }

    override fun editOrderClick(ride: Order?) {
        if (isActiveRide(ride)) {
            analytics.trackEvent("bOrderEdit")
        }
    }


    /**
     * Null counts as inactive, so handlers guarded by the negation also fire for a null order.
     */
    private fun isActiveRide(ride: Order?): Boolean {
        return ride != null && !ride.closed;
    }

    // Order code sent with analytics events, -1 when the ride state is not tracked
    private fun getRideStatusCode(ride: Order?): Int =
        if (ride != null) {
            // The first matching branch wins, so an entered order maps to 0 even if another check
            // would also match.
            when {
                ride.isEntered() -> 0

                ride.statusCode == "DRIVER_SET" || ride.statusCode == "DRIVER_SET_PRE" -> 2

                // Both waiting states share code 3, so the two cannot be told apart in the "st"
                // value.
                ride.isDriverWaiting() || ride.isClientWaiting() -> 3

                ride.isDoing() -> 4

                else -> -1
            }
        } else -1

}
