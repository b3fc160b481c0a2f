package com.priravik.priravik.feature.cities

import com.priravik.priravik.feature.injection.BaseView
import com.priravik.priravik.model.Country

interface CitiesView : BaseView {
    /**
     * showLoading and hideLoadingPanel bracket a load of the countries.
     */
    fun showLoading()

    fun hideLoadingPanel()

    fun onCountries(countries: MutableList<Country>)

    fun showCountriesList()

    /**
     * auto is true when the country was chosen for the user rather than by the user.
     */
    fun selectCountry(country: Country, auto: Boolean)
}
