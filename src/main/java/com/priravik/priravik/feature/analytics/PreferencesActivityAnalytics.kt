package com.priravik.priravik.feature.analytics

/**
 * Analytics of the settings screen: language, region and the location checkbox.
 */
interface PreferencesActivityAnalytics {

    fun languageClick()

    fun languageSelect()

    fun regionClick()

    /**
     * isChecked is the checkbox's new state.
     */
    fun changeLocationCheck(isChecked: Boolean)
}
