/*
 * Forwards two chat actions, opening the screen and sending a message, to IAnalytics as
 * parameterless events.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

class ChatAnalyticsImpl(private val analytics: IAnalytics) : ChatAnalytics {
    override fun openScreen() {
        analytics.trackEvent("pChatsOpen")
    }

    override fun sendMessageClick() {
        analytics.trackEvent("sChatSent")
    }
}
