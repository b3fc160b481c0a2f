/*
 * Resolves countries and cities from the country list held by authDataRepository, and keeps the
 * user's active-order city in step with chosen cities and entered addresses. Lookups by id, place
 * id and MCC scan every country's cities in order and return the first match. checkAddress tries a
 * place-id lookup first, then a server query by coordinates, and asks authInteractor to suggest a
 * city change when the result differs from the active city. changeUserLocation reloads the
 * location info for a new city and saves the account.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.Api
import com.priravik.priravik.auth.AuthDataRepository
import com.priravik.priravik.model.City
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.Address
import com.priravik.priravik.model.User
import ru.priravik.tools.DeviceIdProvider

class CityInteractorImpl(
    private val authDataRepository: AuthDataRepository,
    private val authInteractor: AuthInteractor,
    private val serverApi: Api
) : CityInteractor {

    override suspend fun getCountries(): List<Country>? {
        return authDataRepository.getCountries()
    }

    override suspend fun getCurrentCity(): City? {
        val cityId = authDataRepository.getUser().activeOrderInfo.cityId
        return findCityById(cityId)
    }

    override suspend fun changeUserLocation(city: City) {
        val user = authInteractor.getUser()
        // Cities are compared by name, so picking a city whose name equals the current one neither
        // reloads nor saves anything.
        if (user.activeOrderInfo.cityName != city.name) {
            // If the repository has no location for city.id, the active order info is reset to a
            // default instance rather than kept.
            user.activeOrderInfo = authDataRepository.getUserLocation(city.id) ?: User.ActiveOrderInfo()
            authDataRepository.saveAccount(user)
        }
    }

    override suspend fun checkAddress(address: Address) {
        // An active cityId of -1 ends the check with no lookup and no suggestion.
        if (authDataRepository.getUser().activeOrderInfo.cityId == -1) {
            return
        }
        var city: City? = null
        val cityId = address.cityId
        // The address's cityId is matched against city.placeId, not city.id; when it equals the
        // active cityId, city stays null and nothing is suggested.
        if (cityId == null || cityId != authDataRepository.getUser().activeOrderInfo.cityId) {
            city = findCityByPlaceId(cityId)
            if (city == null) {
                city = getCityByCoord(address.latitude, address.longitude)
            }
        }
        if (city != null && city.id != authDataRepository.getUser().activeOrderInfo.cityId) {
            authInteractor.suggestChangeCity(city, true)
        }
    }

    override suspend fun getCountryByMCC(mcc: String?): Country? {
        val countries = getCountries() ?: return null

        // Without an explicit MCC, use the current city's (if not blank), then the device's
        var mccOfCurrentCountry = mcc
        if (mccOfCurrentCountry == null) {
            mccOfCurrentCountry = authDataRepository.getUser().activeOrderInfo.countryMcc
            if (mccOfCurrentCountry.isNullOrBlank()) {
                mccOfCurrentCountry = null
            }
        }

        if (mccOfCurrentCountry == null) {
            mccOfCurrentCountry = DeviceIdProvider.getMcc(PriravikApplication.getAppContext())
        }
        for (country in countries) {
            // Countries with a null or empty mcc never match, so a null MCC from the device yields
            // null.
            if (!country.mcc.isNullOrEmpty() && country.mcc == mccOfCurrentCountry) {
                return country
            }
        }

        return null
    }

    override suspend fun findCityById(cityId: Int?): City? {
        // Zero is treated like null, meaning no city is set.
        if (cityId == null || cityId == 0) {
            return null
        }
        val countries = getCountries() ?: return null
        countries.forEach { country ->
            country.cities.forEach { city ->
                if (cityId == city.id) return city
            }
        }
        return null
    }

    suspend fun findCityByPlaceId(placeId: Int?): City? {
        if (placeId == null || placeId == 0) {
            return null
        }
        val countries = getCountries() ?: return null
        countries.forEach { country ->
            country.cities.forEach { city ->
                if (placeId == city.placeId) return city
            }
        }

        return null
    }

    suspend fun getCityByCoord(latitude: Double?, longitude: Double?): City? {
        // A coordinate of exactly 0.0 counts as missing and skips the server call.
        return if (latitude == null
            || latitude == 0.0
            || longitude == null
            || longitude == 0.0) null
        else serverApi.getCityByCoord(latitude, longitude)
    }
}
