/*
 * Adds global login, network and active-order flags to outgoing analytics events, reading them
 * from the in-memory cache. An empty name cancels the event by returning null, and USER_INFO and
 * DEVICE_INFO pass through untouched. Any other name, including null, gets a copied params map
 * with each flag set to "1" or "0", which overwrites caller keys of the same name.
 */
package com.priravik.priravik.feature.analytics.core

import androidx.core.util.Pair
import com.priravik.priravik.cache.memory.MemoryCache
import java.util.HashMap

class GlobalAttrHandler(
    private val memoryCache: MemoryCache
) : IEventHandler {

    companion object {
        const val attrLogin = "login"
        const val attrNet = "net"
        const val attrOrder = "order"
    }

    override fun onBeforeTrackEvent(
        name: String?,
        params: Map<String, String>?
    ): Pair<String, Map<String, String>>? {
        if (name?.isEmpty() == true) {
            return null
        }

        var result: Pair<String, Map<String, String>>?
        if (isAllowedEvent(name)) {
            // It works on a copy so the caller's map is not modified; a null map starts empty.
            val newParams = if (params != null) HashMap(params) else HashMap<String, String>()

            // If the cache throws, the flags set so far are kept and the event is still returned.
            try {
                // add global attributes to params
                if (memoryCache.get("LOGIN") != null) {
                    newParams[attrLogin] = "1"
                } else {
                    newParams[attrLogin] = "0"
                }

                val networkConnection = memoryCache.get("NETWORK_CONNECTION")
                if (networkConnection is Boolean && networkConnection) {
                    newParams[attrNet] = "1"
                } else {
                    newParams[attrNet] = "0"
                }

                val activeRidesCount = memoryCache.get("ACTIVE_RIDES_COUNT")
                // Example: with LOGIN cached, NETWORK_CONNECTION true and ACTIVE_RIDES_COUNT 0,
                // the result is login=1, net=1, order=0.
                if (activeRidesCount is Int && activeRidesCount > 0) {
                    newParams[attrOrder] = "1"
                } else {
                    newParams[attrOrder] = "0"
                }

                // filter parameters
                filterParams(name, newParams)
            } catch (e: Throwable) { }

            result = Pair.create(name, newParams)
        } else {
            result = Pair.create(name, params)
        }

        return result
    }

    private fun isAllowedEvent(name: String?): Boolean = when (name) {
        "USER_INFO", "DEVICE_INFO" -> false
        else -> true
    }

    private fun filterParams(name: String?, params: MutableMap<String, String>) {
        // remove non-important params for specific event
        if (name == "bOrder") {
            params.remove(attrLogin)
            params.remove(attrNet)
        }
    }
}
