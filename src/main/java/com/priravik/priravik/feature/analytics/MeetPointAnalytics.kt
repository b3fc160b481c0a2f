package com.priravik.priravik.feature.analytics

/**
 * Analytics of the meet point screen.
 */
interface MeetPointAnalytics {

    fun trackOpen()

    fun trackConfirm()

    fun trackSuggestionSelected()

    /**
     * text is the message as it stands after the change.
     */
    fun trackMessageChanged(text: String)
}
