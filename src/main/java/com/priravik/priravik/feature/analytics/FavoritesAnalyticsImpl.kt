/*
 * Turns the favourites hooks into IAnalytics events with fixed names. The template editor's
 * address, point removal and point shift events share names with the order screen's and carry the
 * screen param AddOrEditTemplateActivity, which marks where they come from. onShow builds its
 * params with the same helpers as the ride events.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.AnalyticsParams
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.feature.analytics.core.MaximAnalyticsUtils
import com.priravik.priravik.model.Address
import com.priravik.priravik.model.OrderRequest
import com.priravik.priravik.model.PaymentMethod

class FavoritesAnalyticsImpl(private val analytics: IAnalytics) : FavoritesAnalytics {

    /**
     * Sent as the screen param by the address and point events below.
     */
    private val screenName = "AddOrEditTemplateActivity"

    override fun onAddButtonOpened() {
        analytics.trackEvent("bTemplateAdd")
    }

    override fun onAddActionSelected(address: Boolean) {
        analytics.trackEvent("cTemplateAdd", "type", if (address) "address" else "route")
    }

    override fun onFavoriteClick(favoriteType: Int) {
        // The favourite type goes out as its decimal string, so 2 becomes "2".
        analytics.trackEvent("bTemplate", "type", favoriteType.toString())
    }

    override fun onFavoriteEdit(favoriteType: Int) {
        analytics.trackEvent("bTemplateEdit", "type", favoriteType.toString())
    }

    override fun onShortcutCreated() {
        analytics.trackEvent("sTemplateShortcut")
    }

    override fun onClearHistoryClick() {
        analytics.trackEvent("bClearHistory")
    }

    override fun onClearHistoryConfirmed() {
        analytics.trackEvent("bClearHistoryOk")
    }

    /**
     * The same keys as a ride: payment type, route points, comment, options and tariff; each -1
     * becomes a missing param.
     */
    override fun onShow(template: OrderRequest?, paymentMethod: PaymentMethod?) {
        // takeIf keeps a helper's value only when it differs from -1. Three route points give
        // m="3", while a result of -1 gives a null value for m, which the build call receives as
        // is.
        analytics.trackEvent("pTemplateOpen", AnalyticsParams.build(LinkedHashMap(),
                "p" to MaximAnalyticsUtils.getPaymentType(paymentMethod).takeIf { it != -1 }?.toString(),
                "m" to MaximAnalyticsUtils.getRoutePointsCount(template).takeIf { it != -1 }?.toString(),
                "com" to MaximAnalyticsUtils.hasComment(template).takeIf { it != -1 }?.toString(),
                "op" to MaximAnalyticsUtils.hasSelectedOptions(template).takeIf { it != -1 }?.toString(),
                "t" to MaximAnalyticsUtils.getTariffId(template).takeIf { it != -1 }?.toString()))
    }

    override fun onDeleteClick() {
        analytics.trackEvent("bTemplateDelete")
    }

    override fun onColorChange() {
        analytics.trackEvent("cTemplateColor")
    }

    /**
     * As on the order screen: the last point of a route of more than two is an added address.
     */
    override fun onAddressClick(points: List<Address?>, position: Int) {
        // when takes the first matching branch. With three points, position 2 is bAddAddress, 0 is
        // bWhence and 1 is bWhere. With two points, position 1 is bWhere. With four points,
        // position 2 sends nothing.
        when {
            points.size > 2 && position == points.size - 1 -> {
                analytics.trackEvent("bAddAddress", "screen", screenName)
            }
            position == 0 -> analytics.trackEvent("bWhence", "screen", screenName)
            position == 1 -> analytics.trackEvent("bWhere", "screen", screenName)
        }
    }

    override fun onPointRemove() {
        analytics.trackEvent("sDelMark", "screen", screenName)
    }

    override fun onPointsMove() {
        analytics.trackEvent("sShiftMarks", "screen", screenName)
    }

    override fun onSave() {
        analytics.trackEvent("sTemplateSave")
    }

    override fun onDelete(st: String) {
        analytics.trackEvent("sTemplateDelete", "st", st)
    }
}
