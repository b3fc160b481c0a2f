/*
 * Sends analytics events through FlurryAgent and queues them while no Flurry session is active.
 * Every trackEvent overload ends in the map version. That version checks the session, then either
 * queues the event in a synchronized Vector or flushes the queue before logging the new event, so
 * queued events go out first and in arrival order. Sending drops empty keys and values, sets the
 * user id for USER_INFO events, and falls back to logging the bare name when the parameterized
 * call gives null or throws.
 */
package com.priravik.priravik.feature.analytics.core

import android.content.Context
import androidx.core.util.Pair
import com.flurry.android.FlurryAgent
import java.io.Serializable
import java.util.HashMap
import java.util.Vector

class FlurryAnalyticsImpl(context: Context) : IAnalytics {

    /**
     * Queue of name and params pairs that wait for an active session; every add, read and clear
     * locks on the list itself.
     */
    private val mPendingEvents: MutableList<Pair<String?, Map<String, String>?>>

    init {
        mPendingEvents = Vector()
    }

    override fun trackEvent(name: String) {
        trackEvent(name, null)
    }

    override fun trackEvent(name: String, paramName: String, paramValue: String?) {
        // A null value becomes an empty string, which sendEvent later filters out, so the event is
        // logged without that parameter.
        trackEvent(name, mapOf(paramName to (paramValue ?: "")))
    }

    override fun trackEvent(name: String, params: Map<String, String>?) {
        // If the session check throws, the event is treated as having no session and is queued.
        val sessionExists: Boolean = try {
            FlurryAgent.isSessionActive()
        } catch (e: Throwable) {
            false
        }
        if (sessionExists) {
            sendPendingEvents()
            sendEvent(name, params)
        } else {
            addPendingEvent(name, params)
        }
    }

    private fun addPendingEvent(name: String, params: Map<String, String>?) {
        synchronized(mPendingEvents) { mPendingEvents.add(Pair.create(name, params)) }
    }

    private fun sendPendingEvents() {
        synchronized(mPendingEvents) {
            if (!mPendingEvents.isEmpty()) {
                for (eventPair in mPendingEvents) {
                    val eventName = eventPair.first
                    if (eventName != null && !eventName.isEmpty()) {
                        sendEvent(eventName, eventPair.second)
                    }
                }
                mPendingEvents.clear()
            }
        }
    }

    private fun sendEvent(name: String, params: Map<String, String>?) {
        var logEventResult: Serializable? = null
        if (params != null) {
            val filteredParams = HashMap<String, String>()

            for (key in params.keys) {
                val value = params[key]
                if (!key.isEmpty() && value != null && !value.isEmpty()) {
                    filteredParams.put(key, value)
                }
            }

            if (name == "USER_INFO") {
                val userName = filteredParams["user"]
                if (userName != null) {
                    try {
                        FlurryAgent.setUserId(userName)
                    } catch (e: Throwable) { }
                }

                try {
                    logEventResult = FlurryAgent.logEvent(name, filteredParams)
                } catch (e: Throwable) { }
            } else {
                try {
                    logEventResult = FlurryAgent.logEvent(name, filteredParams)
                } catch (e: Throwable) { }
            }
        }

        // This is reached when params is null, or when logEvent threw or returned null; for
        // example, trackEvent("x") ends here and logs only the name.
        if (logEventResult == null) {
            try {
                FlurryAgent.logEvent(name)
            } catch (e: Throwable) { }
        }
    }
}
