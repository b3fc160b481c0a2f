package com.priravik.priravik.model

import com.google.gson.annotations.SerializedName

/**
 * A message sent to support: to a ticket (a new one when ticketId is null) of a note type, about a trip.
 */
class MessageRequest {
    /**
     * Null asks for a new ticket. Gson leaves null fields out of the JSON by default.
     */
    @SerializedName("TicketId")
    var ticketId: Long? = null

    @SerializedName("NoteTypeId")
    var noteTypeId: Int? = null

    @SerializedName("Message")
    var message: String? = null

    @SerializedName("TripId")
    var tripId: Long? = null
}
