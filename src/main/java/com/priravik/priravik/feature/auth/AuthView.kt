package com.priravik.priravik.feature.auth

import com.priravik.priravik.feature.injection.BaseView
import com.priravik.priravik.model.City
import com.priravik.priravik.model.ConfigResponse

interface AuthView : BaseView {
    fun onAuth()

    /**
     * The config may be null.
     */
    fun onAuthData(loginResponse: ConfigResponse?)

    fun suggestCity(city: City, fromPoint: Boolean)

    /**
     * Returns true when the message was shown, so it is not offered again.
     */
    fun showUpdateMessage(message: String, link: String): Boolean

    fun deepLinkHandled(action: String)
}
