/*
 * Wraps the JSON messages of the web socket. parse turns raw text into a message and parseData
 * reads its data into a given type. The companion builds the messages the client sends on its own.
 */
package com.priravik.priravik.model

import android.location.Location
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.util.UUID

/**
 * A message on the web socket: {"id", "type", "action", "data"}. The client acknowledges a message by
 * sending back its id.
 */
class SocketMessage(val id: String?, val type: String?, val action: String?, val data: JsonElement?) {

    fun createReply() = SocketMessage(id, type, "received", null)

    fun <T> parseData(type: Class<T>): T? = Gson().fromJson(data, type)

    fun <T> parseData(type: TypeToken<T>): T? = Gson().fromJson(data, type.type)

    companion object {
        // Gson returns null for empty text, and malformed JSON throws JsonSyntaxException.
        fun parse(text: String): SocketMessage? = Gson().fromJson(text, SocketMessage::class.java)

        // Messages the client starts get a random UUID as their id.
        fun createStatusRequest() = SocketMessage(UUID.randomUUID().toString(), "status", "get", null)

        // The position goes into data as numbers, e.g.
        // {"latitude":55.7,"longitude":37.6,"bearing":90.0}.
        fun fromLocation(location: Location) = SocketMessage(
            UUID.randomUUID().toString(), "location", "set",
            JsonObject().apply {
                addProperty("latitude", location.latitude)
                addProperty("longitude", location.longitude)
                addProperty("bearing", location.bearing)
            }
        )
    }
}
