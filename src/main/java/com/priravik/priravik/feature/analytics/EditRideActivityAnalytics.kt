package com.priravik.priravik.feature.analytics

import com.priravik.priravik.model.Address

/**
 * Analytics of the edit-ride screen: route changes, comment, new price and the edit result.
 */
interface EditRideActivityAnalytics {

    fun openScreen()

    fun addressClick()

    /**
     * position indexes points, the route being edited.
     */
    fun openEditAddressScreen(points: List<Address>, position: Int, screen: String)

    fun removeAddress(screen: String)

    fun shiftAddress(screen: String)

    fun orderEditOk()

    fun orderEditError()

    /**
     * The new price goes to analytics as text, unchanged.
     */
    fun updateOrderPrice(price: String)

    fun changeComment(comment: String, screen: String)
}
