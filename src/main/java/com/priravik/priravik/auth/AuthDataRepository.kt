/*
 * Declares the session-data contract: authorization state, the current user, a country list,
 * tariff and payment method lookups, and the stored config response, with separate operations for
 * dropping the config, the countries, the user or local data.
 */
package com.priravik.priravik.auth

import com.priravik.priravik.model.ConfigResponse
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.TariffCategory
import com.priravik.priravik.model.TariffClass
import com.priravik.priravik.model.User

interface AuthDataRepository {
    suspend fun getUserLocation(newCityId: Int?): User.ActiveOrderInfo?
    fun isUserAuthorized(): Boolean
    suspend fun getCountries(): List<Country>?
    fun getUser(): User
    fun resetAuthData(forgotUser: Boolean, resetCountries: Boolean)
    fun saveAccount(account: User)
    fun getTariffById(id: Int?): TariffClass?
    fun getTariffs(carrierId: Int = -1): List<TariffCategory>?
    fun getPaymentMethodById(id: Int? = null): PaymentMethod?
    fun getOwnedPaymentMethod(): PaymentMethod?
    fun clearLocalData()
    fun clearCountries()
    var loginResponse: ConfigResponse?
}
