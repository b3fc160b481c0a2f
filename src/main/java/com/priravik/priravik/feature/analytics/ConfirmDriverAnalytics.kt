package com.priravik.priravik.feature.analytics

/**
 * Analytics of the "I'm coming out" screen.
 */
interface ConfirmDriverAnalytics {

    fun openScreen()

    /**
     * Tracks the tap that confirms the user is coming out.
     */
    fun iamOutClick()
}
