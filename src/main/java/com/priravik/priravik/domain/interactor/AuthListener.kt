package com.priravik.priravik.domain.interactor

import com.priravik.priravik.model.City
import com.priravik.priravik.model.ConfigResponse

/**
 * Receives the auth events of AuthInteractor, on the main thread.
 */
interface AuthListener {
    fun onAuth()
    /**
     * Null when no hello answer is stored yet. Unsuccessful answers arrive here too.
     */
    fun onAuthData(loginResponse: ConfigResponse?)
    fun onAuthError(e: Exception)
    fun onSuggestCity(city: City, fromPoint: Boolean)
    fun onUpdateMessage(message: String, link: String)
    fun onDeepLinkHandled(action: String)
}
