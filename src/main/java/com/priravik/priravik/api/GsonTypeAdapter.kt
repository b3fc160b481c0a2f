/*
 * Deserializes success responses with Gson and, as a side effect, hands any push message they
 * carry to the notification center. The forwarding happens inside the same call, so the message is
 * delivered before the parsed response reaches the caller.
 */
package com.priravik.priravik.api

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.priravik.priravik.model.PushMessage
import com.priravik.priravik.model.SuccessMessageResponse
import com.priravik.priravik.util.NotificationCenter
import java.lang.reflect.Type

class GsonTypeAdapter {

    class SuccessMessageResponseAdapter(private var notificationCenter: NotificationCenter) : JsonDeserializer<SuccessMessageResponse> {

        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SuccessMessageResponse {
            // A fresh Gson has no adapters registered, so parsing here does not loop back into
            // this deserializer.
            val response = Gson().fromJson(json, SuccessMessageResponse::class.java)
            processUniversalDialog(response)
            return response
        }

        // Passes the message attached to the response on to the notification center
        private fun processUniversalDialog(response: SuccessMessageResponse?) {
            if (response == null) {
                return
            }
            val message: PushMessage? = response.pushMessage
            if (message == null) {
                return
            }
            notificationCenter.onMessageReceived(message)
        }
    }

}
