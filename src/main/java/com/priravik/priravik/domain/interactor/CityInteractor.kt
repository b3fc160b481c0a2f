/*
 * Contract for finding the current city, listing countries and updating the user's location or
 * address.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.model.City
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.Address

interface CityInteractor {
    suspend fun getCurrentCity(): City?
    suspend fun findCityById(cityId: Int?): City?
    suspend fun changeUserLocation(city: City)
    suspend fun checkAddress(address: Address)
    suspend fun getCountries(): List<Country>?
    suspend fun getCountryByMCC(mcc: String? = null): Country?
}
