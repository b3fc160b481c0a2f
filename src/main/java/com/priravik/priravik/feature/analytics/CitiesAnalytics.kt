package com.priravik.priravik.feature.analytics

import com.priravik.priravik.model.City
import com.priravik.priravik.model.Country

/**
 * Analytics of the city screen: country and city choice and the search field. cityId is the
 * user's current city.
 */
interface CitiesAnalytics {

    fun onScreenOpened(cityId: Int)

    fun onCountryClick()

    /**
     * Both ids are sent, so the choice can be compared with the user's city.
     */
    fun onCitySelected(city: City, cityId: Int)

    fun onCountrySelected(country: Country)

    fun onSearch(text: String)
}
