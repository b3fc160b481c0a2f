/*
 * Contract for the current user, session config and city choice, with observers registered through
 * AuthListener.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.model.City
import com.priravik.priravik.model.ConfigResponse
import com.priravik.priravik.model.User
import kotlinx.coroutines.Job

interface AuthInteractor {
    fun getUser(): User
    fun getAuthData(): ConfigResponse?
    fun isUserAuthorized(): Boolean
    /**
     * If reason is omitted, "auto" is passed; null is also allowed, and the returned Job may be
     * null, so callers check it before joining.
     */
    suspend fun auth(account: User? = null, reason: String? = "auto") : Job?
    suspend fun suggestChangeCity(city: City, fromPoint: Boolean = false)
    suspend fun changeCity(cityId: Int?) : Job?
    fun removeAuthObserver(listener: AuthListener)
    fun addAuthObserver(listener: AuthListener, notifyWhenSubscription: Boolean)
    fun saveUser(account: User)
    fun hasSuggestedCity(): Boolean
    /**
     * clearCountries defaults to false when omitted.
     */
    fun resetAuthData(forgotUser: Boolean, clearCountries: Boolean = false)
    fun resetSuggestedCity()
    fun updateMessageShowed()
    fun deepLinkHandled(action: String)
}
