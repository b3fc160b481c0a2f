/*
 * Sends events for the extra-options panel: opening and closing, comment focus, contact picking,
 * option changes, and the start of typing another phone number.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.AnalyticsParams
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.model.ServiceOption

class ExtraOptionsPanelAnalyticsImpl(private val analytics: IAnalytics) : ExtraOptionsPanelAnalytics {
    private var lastOtherPhone: String = ""

    override fun onCommentFocused() {
        analytics.trackEvent("cWish")
    }

    override fun onOtherPhoneChanged(text: String) {
        // Fires only when the field goes from empty to one character; clearing and retyping fires
        // again, but pasting several characters at once does not.
        if (lastOtherPhone.isEmpty() && text.length == 1) {
            analytics.trackEvent("cOtherPhone")
        }
        lastOtherPhone = text
    }

    override fun onOptionChanged(option: ServiceOption?) {
        // A null option or a blank value gives st "0"; a null option sends id as the string
        // "null".
        val st = if (option?.value.isNullOrBlank()) "0" else "1"
        analytics.trackEvent("cChangeOption", AnalyticsParams.build(LinkedHashMap(),
                "st" to st, "id" to option?.optionId.toString()))
    }

    override fun onAddContactClicked() {
        analytics.trackEvent("bSelectContact")
    }

    override fun onPanelClosed() {
        analytics.trackEvent("sWishClose")
    }

    override fun onPanelOpened(screen: String) {
        analytics.trackEvent("bWish", AnalyticsParams.build(LinkedHashMap(), "screen" to screen))
    }
}
