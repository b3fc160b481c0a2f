/*
 * Declares the one action a cities presenter offers: loading the countries.
 */
package com.priravik.priravik.feature.cities

interface CitiesPresenter {
    fun showCountries()
}
