/*
 * Maps the city screen's hooks to IAnalytics events, sending city and country ids as string
 * params. Only onSearch keeps state between calls: the last search text.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.AnalyticsParams
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.model.City
import com.priravik.priravik.model.Country

class CitiesAnalyticsImpl(private val analytics: IAnalytics) : CitiesAnalytics {

    /**
     * Starts empty, so the first character typed after opening the screen counts as a new search.
     */
    private var lastSearch = ""

    override fun onScreenOpened(cityId: Int) {
        analytics.trackEvent("pCitiesOpen", "id_city", cityId.toString())
    }

    override fun onCountryClick() {
        analytics.trackEvent("bCountry")
    }

    override fun onCitySelected(city: City, cityId: Int) {
        analytics.trackEvent("cCity", AnalyticsParams.build(LinkedHashMap(),
                "id" to city.id.toString(),
                "id_city" to cityId.toString()))
    }

    override fun onCountrySelected(country: Country) {
        analytics.trackEvent("cCountry", "id", country.id?.toString())
    }

    /**
     * Sent when the search goes from empty to its first character, as for the address search.
     */
    override fun onSearch(text: String) {
        // Typing "M" into a cleared field gives "" then "M", so one event is sent. Pasting "Minsk"
        // into an empty field sends none, since its length is 5.
        if (lastSearch.isEmpty() && text.length == 1) {
            analytics.trackEvent("cSearchCity")
        }
        lastSearch = text
    }
}
