package com.priravik.priravik.feature.analytics.core

import androidx.core.util.Pair

/**
 * Sees each event before a sink gets it and returns the name and params to send instead; null or
 * an empty name drops the event.
 */
interface IEventHandler {

    /**
     * The result is androidx's Pair, read through first and second.
     */
    fun onBeforeTrackEvent(name: String?, params: Map<String, String>?): Pair<String, Map<String, String>>?
}
