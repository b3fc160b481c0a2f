/*
 * Sends meet-point screen events and remembers the last comment text, so that only the start of
 * typing a comment is reported.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

class MeetPointAnalyticsImpl(val analytics: IAnalytics) : MeetPointAnalytics {

    private var lastPointComment = ""

    override fun trackOpen() {
        analytics.trackEvent("pMeetPointScreenOpen")
    }

    override fun trackConfirm() {
        analytics.trackEvent("sReadyMeetPointMain", "type", "ok")
    }

    override fun trackSuggestionSelected() {
        analytics.trackEvent("sReadyMeetPointMain", "type", "suggested")
    }

    override fun trackMessageChanged(text: String) {
        // Fires only when the comment goes from empty to exactly one character; pasting longer
        // text or later edits send nothing.
        if (lastPointComment.isEmpty() && text.length == 1) {
            analytics.trackEvent("cPointMain", "screen", "MeetPointScreen")
        }
        lastPointComment = text
    }
}
