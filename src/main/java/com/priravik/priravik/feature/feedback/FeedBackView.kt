package com.priravik.priravik.feature.feedback

import com.priravik.priravik.feature.injection.BaseView
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.SupportTicket

interface FeedBackView : BaseView {
    /**
     * The list to show, mutable as TicketsAdapter.setTickets takes it.
     */
    fun showTickets(tickets: MutableList<SupportTicket>)

    /**
     * A null type means none matched.
     */
    fun openTicketType(type: KeyValue?)

    /**
     * A null ticket means none matched.
     */
    fun openTicket(ticket: SupportTicket?)
}
