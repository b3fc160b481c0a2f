package com.priravik.priravik.feature.ticket

import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.feature.injection.BaseView
import com.priravik.priravik.struct.SendTicketResponse
import com.priravik.priravik.struct.TicketMessage

interface TicketView : BaseView {
    fun showProgressSending(visible: Boolean)

    fun onTicketMessages(messages: List<TicketMessage>)

    fun onSendMessage(response: SendTicketResponse)

    fun showBoundTrip(trip: Order)
}
