/*
 * Implements AuthDataRepository over a server Api, a CacheStorage, a MemoryCache and a
 * UserPreferencesCache. The stored ConfigResponse is the hub: it seeds AppState and loginResponse
 * at construction, every assignment to loginResponse is written to the memory cache and to
 * storage, and the tariff and payment method lookups read from it. Countries come from storage and
 * are fetched from the server only when storage holds none. Id lookups fall back from the given
 * id, to an id saved in shared preferences, to a default.
 */
package com.priravik.priravik.auth

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.Api
import com.priravik.priravik.cache.UserPreferencesCache
import com.priravik.priravik.cache.memory.MemoryCache
import com.priravik.priravik.model.ConfigResponse
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.TariffCategory
import com.priravik.priravik.model.TariffClass
import com.priravik.priravik.model.User
import com.priravik.priravik.util.AppState

class AuthDataRepositoryImpl(private val serverApi: Api,
                             private val localDataSource: CacheStorage,
                             private val memoryCache: MemoryCache,
                             private val userPreferencesCache: UserPreferencesCache
) : AuthDataRepository {

    /**
     * The stored config is read once here and seeds both AppState and loginResponse before
     * any login.
     */
    private val initialHello = localDataSource.getCurrentOrder()

    init {
        AppState.setCurrentConfig(initialHello)
    }

    /**
     * Scans every city of every country and returns the first whose id equals newCityId. A null
     * id, a null country list or no match gives null, and the call may reach the server through
     * getCountries.
     */
    override suspend fun getUserLocation(newCityId: Int?): User.ActiveOrderInfo? {
        val countries = getCountries()
        countries?.forEach { c ->
            c.cities.forEach { city ->
                if (newCityId != null && newCityId == city.id) {
                    return User.ActiveOrderInfo(c.name, c.mcc, city.name, city.id, city.placeId)
                }
            }
        }
        return null
    }

    /**
     * Both checks are needed; after resetAuthData clears loginResponse, this is false even while
     * preferences still mark the user.
     */
    override fun isUserAuthorized(): Boolean {
        return userPreferencesCache.isUserAuthorized() && loginResponse != null
    }

    override suspend fun getCountries(): List<Country>? {
        if (localDataSource.getNotifications() != null) {
            return localDataSource.getNotifications()
        } else {
            // A null server result is not stored, so the next call tries the server again.
            val countries = serverApi.getCountries()
            if (countries != null) localDataSource.setNotifications(countries)
            return countries
        }
    }

    /**
     * Hands out a copy, so reassigning its fields does not change the cached user; changes go back
     * through saveAccount.
     */
    override fun getUser() = userPreferencesCache.getUser().copy()

    /**
     * The config in storage, in AppState and in loginResponse is always dropped; countries and
     * user preferences are dropped only when flagged. Setting loginResponse to null writes null to
     * storage once more and to the memory cache.
     */
    override fun resetAuthData(forgotUser: Boolean, resetCountries: Boolean) {
        localDataSource.setCurrentOrder(null)
        AppState.setCurrentConfig(null)
        if (resetCountries) {
            localDataSource.setNotifications(null)
        }

        if (forgotUser) {
            resetUserPreferences()
        }

        loginResponse = null
    }

    override fun saveAccount(account: User) = userPreferencesCache.saveUser(account)

    // -1 returns all categories; otherwise the carrier's tariffs are gathered into a single category
    override fun getTariffs(carrierId: Int): List<TariffCategory>? {
        // For carrier 5 with matching tariffs in two categories, the result is a one-element list
        // holding a new TariffCategory with those tariffs in their original order.
        return if (carrierId == -1)
            loginResponse?.tariffs
        else {
            val newTariffs = mutableListOf<TariffClass>()
            TariffCategory().apply {
                tariffs = newTariffs
            }.also {
                loginResponse?.tariffs?.forEach { t ->
                    t.tariffs.forEach { tc ->
                        if (tc.hasCarrier(carrierId))newTariffs.add(tc)
                    }
                }
            }.let {
                mutableListOf(it)
            }
        }
    }

    /**
     * An id that is not found falls through to the saved "tariff" preference, then to the default
     * tariff.
     */
    override fun getTariffById(id: Int?): TariffClass? {
        return id?.let { findTariffById(it) }
            ?: getSavedTariff()
            ?: getDefaultTariff()
    }

    private fun findTariffById(id: Int): TariffClass? {
        // Returns a copy, so callers can edit it without touching tariffs inside loginResponse.
        getTariffs()?.forEach {
            it.tariffs?.forEach { tc ->
                if (tc.classId == id) return tc.copy()
            }
        }
        return null
    }

    private fun getSavedTariff(): TariffClass? {
        val sp = PriravikApplication.getAppContext().getSharedPreferences("priravik", 0)
        val savedTariffId = sp.getInt("tariff", -1)
        return if (savedTariffId != -1) findTariffById(savedTariffId) else null
    }

    private fun getDefaultTariff(): TariffClass? {
        // Takes the first tariff flagged isDefault == 1 in any category; otherwise the first
        // tariff of the first category. It is null when there is no config.
        getTariffs()?.forEach {
            it.tariffs?.forEach { tc ->
                if (tc.isDefault == 1)
                    return tc.copy()
            }
        }
        return getTariffs()?.firstOrNull()?.getFirstTariff()?.copy()
    }

    fun getPaymentMethods() = loginResponse?.paymentMethods

    /**
     * Falls back to the saved "method" preference, then to the method with id 0.
     */
    override fun getPaymentMethodById(id: Int?): PaymentMethod? {
        return id?.let { findPaymentMethodById(it) }
            ?: getSavedPaymentMethod()
            ?: findPaymentMethodById(0)
    }

    private fun findPaymentMethodById(id: Int): PaymentMethod? {
        return getPaymentMethods()?.find { it.paymentMethodId == id }
    }

    private fun getSavedPaymentMethod(): PaymentMethod? {
        val sp = PriravikApplication.getAppContext().getSharedPreferences("priravik", 0)
        val savedPaymentMethodId = sp.getInt("method", -1)
        return if (savedPaymentMethodId != -1)findPaymentMethodById(savedPaymentMethodId)
        else null
    }

    /**
     * The first usable method in config order, or null without a config.
     */
    override fun getOwnedPaymentMethod(): PaymentMethod? {
        return getPaymentMethods()?.find { it.isUsable }
    }

    /**
     * Every assignment, including null, also goes to the memory cache under "LOGIN" and to
     * storage.
     */
    override var loginResponse: ConfigResponse? = initialHello
        set(value) {
            field = value
            memoryCache.put("LOGIN", value)
            localDataSource.setCurrentOrder(value)
        }

    fun resetUserPreferences() = userPreferencesCache.unregisterUser()

    override fun clearLocalData() {
        localDataSource.clearTemplates()
    }

    override fun clearCountries() {
        localDataSource.setNotifications(null)
    }

}
