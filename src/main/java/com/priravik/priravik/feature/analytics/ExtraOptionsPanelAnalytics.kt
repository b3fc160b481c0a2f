package com.priravik.priravik.feature.analytics

import com.priravik.priravik.model.ServiceOption

/**
 * Analytics of the extra options panel: opening and closing it, options, comment, other phone.
 */
interface ExtraOptionsPanelAnalytics {

    fun onCommentFocused()

    fun onOtherPhoneChanged(text: String)

    /**
     * option may be null.
     */
    fun onOptionChanged(option: ServiceOption?)

    fun onAddContactClicked()

    fun onPanelClosed()

    /**
     * screen names where the panel was opened from.
     */
    fun onPanelOpened(screen: String)
}
