package com.priravik.priravik.feature.analytics

/**
 * Analytics of the address edit screen: opening it and the first edit of each field.
 */
interface AddressEditAnalytics {

    fun trackOpen()

    /**
     * text is the field's value when the event is tracked.
     */
    fun trackQuery(text: String)

    fun trackEntrance(text: String)
}
