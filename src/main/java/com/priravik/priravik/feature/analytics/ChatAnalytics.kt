package com.priravik.priravik.feature.analytics

/**
 * Analytics of the chat with the driver.
 */
interface ChatAnalytics {

    fun openScreen()

    /**
     * Tracked on the tap of the send button.
     */
    fun sendMessageClick()
}
