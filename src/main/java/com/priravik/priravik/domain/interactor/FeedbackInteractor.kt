package com.priravik.priravik.domain.interactor

import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.SupportTicket

interface FeedbackInteractor {
    suspend fun getTicketTypes(): MutableList<KeyValue>?
    fun clearTicketTypes()
    /**
     * A null or -1 trip id asks for the tickets of every trip.
     */
    suspend fun getTickets(tripId: Long? = null): MutableList<SupportTicket>?
}
