/*
 * Keeps support ticket types in a list that is loaded once and emptied by clearTicketTypes to
 * force a reload. Ticket lists are fetched fresh on every call.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.api.Api
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.SupportTicket

class FeedbackInteractorImpl(
    private val serverApi: Api
) : FeedbackInteractor {

    private val ticketTypes = mutableListOf<KeyValue>()

    override suspend fun getTicketTypes(): MutableList<KeyValue>? {
        // A null or empty reply leaves the list empty, so the next call retries. The list is
        // returned even then, never null.
        if (ticketTypes.isEmpty()) {
            serverApi.getTicketTypes()?.also { ticketTypes.addAll(it) }
        }

        return ticketTypes
    }

    override fun clearTicketTypes() {
        ticketTypes.clear()
    }

    override suspend fun getTickets(tripId: Long?): MutableList<SupportTicket>? {
        // -1 means no trip, so the server gets null instead.
        val correctId = if (tripId == -1L) null else tripId
        return serverApi.getTickets(correctId)
    }
}
