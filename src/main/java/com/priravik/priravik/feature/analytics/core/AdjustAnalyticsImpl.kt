/*
 * Forwards a short whitelist of event names to Adjust, and only when PriravikUtils.isMaximCafe()
 * returns true. The two shorter trackEvent overloads delegate to the map-taking one. That method
 * checks the brand and the whitelist, then looks up the Adjust token for the name. It sends an
 * event built from that token.
 */
package com.priravik.priravik.feature.analytics.core

import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.priravik.priravik.util.PriravikUtils

class AdjustAnalyticsImpl constructor(context: Context) : IAnalytics {

    override fun trackEvent(name: String) {
        trackEvent(name, null)
    }

    override fun trackEvent(name: String, paramName: String, paramValue: String?) {
        trackEvent(name, mapOf(paramName to paramValue.orEmpty()))
    }

    override fun trackEvent(name: String, params: Map<String, String>?) {
        // Both checks must pass, so any name other than the three listed never reaches Adjust.
        if (PriravikUtils.isMaximCafe() && isAllowedEvent(name)) {
            val eventToken = getEventToken(name)
            // The token lookup returns an empty string for unknown names, and that skips the send.
            if (eventToken.isNotEmpty()) {
                try {
                    Adjust.trackEvent(AdjustEvent(eventToken))
                } catch (ex: Throwable) {
                    //ignore
                }
            }
        }
    }

    private fun isAllowedEvent(name: String): Boolean {
        return when (name) {
            "sOrderCancel",
            "bOrder",
            "sLoginReady" -> true
            else -> false
        }
    }

    /**
     * Each name accepted by isAllowedEvent needs a token here, so keep the two lists in step.
     */
    private fun getEventToken(name: String): String {
        return when (name) {
            "sOrderCancel" -> "d8cyx8"
            "bOrder" -> "quth2a"
            "sLoginReady" -> "gbwszh"
            else -> ""
        }
    }
}
