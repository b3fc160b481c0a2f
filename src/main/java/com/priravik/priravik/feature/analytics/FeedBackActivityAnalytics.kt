package com.priravik.priravik.feature.analytics

import com.priravik.priravik.events.KeyValueItemSelectedEvent

/**
 * Analytics of the support screen: a new ticket of a chosen type, and login.
 */
interface FeedBackActivityAnalytics {

    /**
     * event carries the ticket type chosen for the new ticket.
     */
    fun trackKeyValueItemSelected(event: KeyValueItemSelectedEvent)

    fun trackLoginClick()
}
