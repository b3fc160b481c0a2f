package com.priravik.priravik.feature.feedback

interface FeedBackPresenter {
    fun loadTickets(tripId: Long?)

    /**
     * typeId is the key of the ticket type to open.
     */
    fun openTicketType(typeId: String)

    /**
     * The result comes as the view's openTicket, with null if no ticket matched.
     */
    fun openTicket(ticketId: Long)
}
