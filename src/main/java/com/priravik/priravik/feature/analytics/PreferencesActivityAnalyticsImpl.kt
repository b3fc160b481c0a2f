/*
 * Sends preference-screen events. The language events carry the current language's name as "tp",
 * and the geolocation checkbox is reported only when its value actually changes.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.util.LanguageHandler

class PreferencesActivityAnalyticsImpl(private val analytics: IAnalytics) : PreferencesActivityAnalytics {
    // Геолокация
    private var lastLocationCheckBoxValue:Boolean? = null

    override fun languageClick() {
        val city = LanguageHandler.getInstance().currentLanguage
        // If currentLanguage is null, "tp" is sent as null.
        analytics.trackEvent("bLanguage", "tp", city?.getName())
    }

    override fun languageSelect() {
        val city = LanguageHandler.getInstance().currentLanguage
        analytics.trackEvent("cLanguage", "tp", city?.getName())
    }

    override fun regionClick() {
        analytics.trackEvent("bRegion")
    }

    /**
     * The first call only records the initial value and sends nothing. Later calls send an event
     * only when the value differs: null→true sends nothing, true→true sends nothing, and
     * true→false sends "cNoGeo".
     */
    override fun changeLocationCheck(isChecked: Boolean) {
        val lastValue = this.lastLocationCheckBoxValue
        if (lastValue == null)
            this.lastLocationCheckBoxValue = isChecked
        else {
            if (lastValue != isChecked) {
                this.lastLocationCheckBoxValue = isChecked
                analytics.trackEvent(if (isChecked) "cOkGeo" else "cNoGeo")
            }
        }
    }

}
