/*
 * Callbacks from the ticket presenter to the support chat: sending progress, the message list, the
 * sent message's answer, and the bound trip.
 */
package com.priravik.priravik.feature.ticket

import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.feature.injection.BaseView
import com.priravik.priravik.model.IdentifiedEntity
import com.priravik.priravik.model.ActiveOrder

interface TicketView : BaseView {
    fun showProgressSending(visible: Boolean)

    fun onTicketMessages(messages: List<ActiveOrder>)

    fun onSendMessage(response: IdentifiedEntity)

    fun showBoundTrip(trip: Order)
}
