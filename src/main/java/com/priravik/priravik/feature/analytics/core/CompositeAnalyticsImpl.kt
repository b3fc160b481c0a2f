/*
 * Fans each event out to every non-null tracker in the constructor's list, after passing it
 * through the registered event handlers. Handlers run in order of registration, and each one
 * receives the name and params returned by the previous one. The handler chain runs again for each
 * tracker.
 */
package com.priravik.priravik.feature.analytics.core

import androidx.core.util.Pair
import java.util.Vector

class CompositeAnalyticsImpl constructor(analyticsList: List<IAnalytics?>) : IAnalytics {

    private val mAnalyticsList = analyticsList
    /**
     * Reads and writes both lock on this Vector, so handlers can be added while events are being
     * tracked.
     */
    private val mEventHandlers = Vector<IEventHandler>()

    override fun trackEvent(name: String) {
        trackEvent(name, null)
    }

    override fun trackEvent(name: String, paramName: String, paramValue: String?) {
        trackEvent(name, mapOf(paramName to paramValue.orEmpty()))
    }

    override fun trackEvent(name: String, params: Map<String, String>?) {
        for (an in mAnalyticsList) {
            if (an == null) continue
            // Each tracker starts from the original name and params, so one tracker's handler
            // results never carry over to the next.
            var eventData: Pair<String, Map<String, String>>? = Pair.create(name, params)
            synchronized(mEventHandlers) {
                mEventHandlers.forEach { eventHandler: IEventHandler ->
                    eventData = eventHandler.onBeforeTrackEvent(eventData?.first, eventData?.second)
                }
            }
            if (eventData != null) {
                val eventName = eventData!!.first
                // If a handler returns a null pair, a null name or an empty name, only this
                // tracker skips the event.
                if (eventName != null && eventName.isNotEmpty()) {
                    an.trackEvent(eventData!!.first.orEmpty(), eventData!!.second)
                }
            }
        }
    }

    /**
     * Returns this so that several registrations can be chained.
     */
    fun addEventHandler(eventHandler: IEventHandler): CompositeAnalyticsImpl {
        synchronized(mEventHandlers) {
            mEventHandlers.add(eventHandler)
        }
        return this
    }
}
