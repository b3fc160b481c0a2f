package com.priravik.priravik.feature.ticket

import com.priravik.priravik.model.SupportTicket

interface TicketPresenter {
    /**
     * The ticket shown; a new ticket has no id until its first message is sent.
     */
    var ticket: SupportTicket?

    fun ticketClosed(): Boolean

    fun loadTicketMessages()

    /**
     * -1 means no trip is bound.
     */
    fun loadBoundTrip(tripId: Long)

    /**
     * For a new ticket, the first message sent here is what gives it an id.
     */
    fun sendMessage(message: String, tripId: Long?)

    fun getPlaceId(): Int
}
