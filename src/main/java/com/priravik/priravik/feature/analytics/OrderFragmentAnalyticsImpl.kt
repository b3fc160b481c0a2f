/*
 * Turns order-screen actions into analytics events, keeping state between calls so that some
 * events fire only on a change or only once. trackAuthorizedOrder sets a flag that
 * trackOrderCreated sends as "method" and then clears; trackOrderState also clears it.
 * trackPointChanged marks a user selection and forgets the cached first or second point.
 * trackRoute then drops the next update and reports the one after it even if it is unchanged.
 * trackRoute otherwise compares each route with a stored copy and reports only the start and
 * destination points that differ from the ones last sent.
 */
package com.priravik.priravik.feature.analytics

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.priravik.priravik.feature.analytics.core.AnalyticsParams
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.feature.analytics.core.MaximAnalyticsUtils
import com.priravik.priravik.model.OrderDraft
import com.priravik.priravik.model.Address
import com.xantaxi.android.R
import java.util.ArrayList
import java.util.Date

class OrderFragmentAnalyticsImpl(private val analytics: IAnalytics) : OrderFragmentAnalytics {

    /**
     * When true, trackOrderCreated sends "button" as "method", otherwise "auto".
     */
    private var createOrderViaButton: Boolean = false
    /**
     * Last search text seen. "cPointMain" fires only when this was empty and the new text has one
     * character, that is, on the first typed character.
     */
    private var lastPointComment: String = ""
    /**
     * Copy of the last reported route. While it is null, the first trackRoute that is not skipped
     * counts as a change.
     */
    private var lastRoute: MutableList<Address?>? = null
    /**
     * Last start point reported in "sWhenceOk". trackPointChanged(0, ...) nulls it, so the same
     * address is reported again after the user picks it.
     */
    private var lastFromPoint: Address? = null
    /**
     * Last destination reported in "sWhereOk". trackPointChanged(1, ...) nulls it.
     */
    private var lastToPoint: Address? = null
    /**
     * Forces trackRoute to report even an unchanged route and leaves "sa" out. It is cleared at
     * the end of every trackRoute call that is not skipped.
     */
    private var pointWasSelectedByUser: Boolean = false
    private var skipRouteUpdate: Boolean = false
    /**
     * Stays true until the first "wHSticker" is sent, so that event goes out at most once per
     * instance.
     */
    private var trackHolidayImage: Boolean = true
    private val screenName = "OrderFragment"

    override fun trackOrderButtonClick() {
        analytics.trackEvent("cOrder")
    }

    override fun trackOrderCreated(contentView: View?, order: OrderDraft?) {
        // Any Throwable raised while gathering parameters or sending is caught and dropped.
        try {
            if (order != null) {
                val payment = MaximAnalyticsUtils.getPaymentType(order.paymentMethod)
                val options = MaximAnalyticsUtils.hasSelectedOptions(order)
                val comment = MaximAnalyticsUtils.hasComment(order)
                val tariffId = MaximAnalyticsUtils.getTariffId(order)
                // "time" is the text of this view when contentView is given and the text is not
                // empty; otherwise it is null.
                val timeView = contentView?.findViewById<TextView>(R.id.feedtime)
                // Each -1 from MaximAnalyticsUtils becomes a null param. "marks" is the point
                // count minus one, e.g. 3 points give "2".
                analytics.trackEvent("bOrder",
                        AnalyticsParams.build(mutableMapOf(),
                                "p" to if (payment != -1) payment.toString() else null,
                                "op" to if (options != -1) options.toString() else null,
                                "com" to if (comment != -1) comment.toString() else null,
                                "t" to if (tariffId != -1) tariffId.toString() else null,
                                "up" to if (MaximAnalyticsUtils.getSelectedOptions(order).contains(MaximAnalyticsUtils.INCREASE_PRICE_OPTION_ID)) "1" else null,
                                "time" to if (timeView == null || TextUtils.isEmpty(timeView.text)) null else timeView.text.toString(),
                                "marks" to (order.points.size - 1).toString(),
                                "reforgid" to order.refOrgId,
                                "method" to if (createOrderViaButton) "button" else "auto"))
            }
        } catch (ignored: Throwable) {
        }
        // Reset on success or on any error while tracking, so the next order defaults to "auto"
        // unless trackAuthorizedOrder is called again.
        createOrderViaButton = false
    }

    override fun trackOrderState() {
        createOrderViaButton = false
    }

    override fun trackAuthorizedOrder(value: Boolean) {
        createOrderViaButton = value
    }

    override fun trackLoginRequired() {
        analytics.trackEvent("bOrderLogin")
    }

    override fun trackDate(date: Date?) {
        // A non-null date sends "sTimePre" and a null one sends "sTimeNo".
        if (date != null)
            analytics.trackEvent("sTimePre")
        else
            analytics.trackEvent("sTimeNo")
    }

    override fun trackCancelled() {
        // Sends the same event as trackDate(null).
        analytics.trackEvent("sTimeNo")
    }

    override fun trackTimeClick() {
        analytics.trackEvent("bTime", AnalyticsParams.build(mutableMapOf(), "screen" to screenName))
    }

    override fun trackTariffClick(tariffClassId: String) {
        analytics.trackEvent("bTariff", AnalyticsParams.build(
                mutableMapOf(),
                "screen" to screenName,
                "idTariff" to tariffClassId))
    }

    override fun trackPaymentClick(){
        analytics.trackEvent("bPay", AnalyticsParams.build(mutableMapOf(), "screen" to screenName))
    }

    override fun trackHolidayShown() {
        if (trackHolidayImage) {
            trackHolidayImage = false
            analytics.trackEvent("wHSticker")
        }
    }

    override fun trackRoute(route: List<Address?>) {
        // Set by trackPointChanged, so exactly one update right after a user selection is dropped.
        if (skipRouteUpdate) {
            skipRouteUpdate = false
            return
        }

        val prevRoute = lastRoute
        // A change means there is no previous route, the size differs, or some position differs in
        // being null or in address ignoring zone and comment. For example, previous [A, B] and new
        // [A, C] gives true at index 1. An exception during the comparison counts as no change.
        val result = prevRoute == null || prevRoute.size != route.size || runCatching {
            route.indices.any { i ->
                val addr = route[i]
                val prevAddr = prevRoute[i]
                if (addr == null) {
                    prevAddr != null
                } else {
                    prevAddr == null || !addr.equalsIgnoringZoneAndComment(prevAddr)
                }
            }
        }.getOrDefault(false)
        // A pending user selection reports the route even when nothing differs.
        if (result || pointWasSelectedByUser) {
            if (route.isNotEmpty()) {
                val fromPoint = route[0]
                // lastFromPoint, reset by trackPointChanged for position 0, is compared separately.
                // So "sWhenceOk" fires only when the first point itself changed, not for any route
                // change.
                if (fromPoint != null && !fromPoint.equalsIgnoringZoneAndComment(lastFromPoint)) {
                    lastFromPoint = fromPoint
                    analytics.trackEvent("sWhenceOk", AnalyticsParams.build(
                            mutableMapOf(),
                            "sa" to if (pointWasSelectedByUser) null else "1",
                            "name" to fromPoint.formatAddress("", -1),
                            "fa" to if (fromPoint.addressId != null) "1" else null))
                }
                // Only the second entry is checked as the destination; later points are never
                // reported here.
                if (route.size > 1) {
                    val toPoint = route[1]
                    if (toPoint != null && !toPoint.equalsIgnoringZoneAndComment(lastToPoint)) {
                        lastToPoint = toPoint
                        analytics.trackEvent("sWhereOk", AnalyticsParams.build(
                                mutableMapOf(),
                                "name" to toPoint.name))
                    }
                }
            }
            // A copy is stored, so later changes to the caller's list do not affect the next
            // comparison.
            lastRoute = ArrayList(route)
        }
        // Cleared after every call that is not skipped, whether or not an event was sent.
        pointWasSelectedByUser = false
    }

    override fun trackSearchText(text: String) {
        if (lastPointComment.isEmpty() && text.length == 1) {
            analytics.trackEvent("cPointMain", "screen", screenName)
        }
        lastPointComment = text
    }

    override fun trackRemovePoint() {
        analytics.trackEvent("sDelMark", "screen", screenName)
    }

    override fun trackRouteChanged() {
        analytics.trackEvent("sShiftMarks", "screen", screenName)
    }

    override fun trackPointClick(points: List<Address>, position: Int) {
        // The last point of more than two comes first. For example, 3 points at position 2 send
        // "bAddAddress", but 2 points at position 1 send "bWhere". Other positions send nothing.
        if (points.size > 2 && position == points.size - 1) {
            analytics.trackEvent("bAddAddress", "screen", screenName)
        } else if (position == 0) {
            analytics.trackEvent("bWhence", "screen", screenName)
        } else if (position == 1) {
            analytics.trackEvent("bWhere", "screen", screenName)
        }
    }

    override fun trackFeedTime(text: String?) {
        // Null or empty text sends nothing.
        if (!text.isNullOrEmpty()) {
            analytics.trackEvent("pOrderInfo", "time", text)
        }
    }

    override fun trackPointChanged(position: Int, address: Address?){
        // ближайшее обновление маршрута пропускаем, а следующее отправляем принудительно
        skipRouteUpdate = true
        pointWasSelectedByUser = true
        // Positions above 1 leave both cached points as they are.
        when (position) {
            0 -> {
                lastFromPoint = null
            }
            1 -> {
                lastToPoint = null
            }
        }
    }

    override fun trackOrderResult(reason: Int) {
        // The reason code is sent as its decimal string.
        analytics.trackEvent("sOrderError", "reason", reason.toString())
    }
}
