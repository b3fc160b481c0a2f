/*
 * Declares the order tab's analytics hooks and holds no logic; callers hand over what each event
 * needs, from the route, a point and its position to the date, tariff class id, search text and
 * order draft. The nullable arguments let a call go through when that value is missing.
 */
package com.priravik.priravik.feature.analytics

import android.view.View
import com.priravik.priravik.model.Address
import com.priravik.priravik.model.OrderDraft
import java.util.Date

/**
 * Analytics of the order tab: route, time, tariff, payment, comment and making the order.
 */
interface OrderFragmentAnalytics {

    fun trackOrderButtonClick()

    fun trackOrderCreated(contentView: View?, order: OrderDraft?)

    fun trackOrderState()

    fun trackAuthorizedOrder(value: Boolean)

    fun trackLoginRequired()

    fun trackDate(date: Date?)

    fun trackCancelled()

    fun trackTimeClick()

    fun trackTariffClick(tariffClassId: String)

    fun trackPaymentClick()

    fun trackHolidayShown()

    fun trackRoute(route: List<Address?>)

    fun trackSearchText(text: String)

    fun trackRemovePoint()

    fun trackRouteChanged()

    fun trackPointClick(points: List<Address>, position: Int)

    fun trackFeedTime(text: String?)

    fun trackPointChanged(position: Int, address: Address?)

    fun trackOrderResult(reason: Int)
}
