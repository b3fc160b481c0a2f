package com.priravik.priravik.feature.auth

import com.priravik.priravik.model.Address
import com.priravik.priravik.model.User

interface AuthPresenter {
    /**
     * Read from the session each time, never kept here.
     */
    val user: User

    /**
     * A pickup address handed to the screen; setting it makes it the first point of the order.
     */
    var address: Address?

    fun isAuthorized(): Boolean

    /**
     * True while a login started by login is still waiting for the server.
     */
    fun isLoginPending(): Boolean

    /**
     * The outcome comes as the auth events; isLoginPending tells whether it is still running.
     */
    fun login(user: User, reason: String?)

    /**
     * Moves the session to another city; a null id takes the suggested one. The result comes as
     * the auth events.
     */
    fun changeCity(cityId: Int?)

    /**
     * Declines the suggested city.
     */
    fun cancelCity()

    fun reset(forgotUser: Boolean)

    /**
     * The login screen takes over: an automatic login still waiting for the server is dropped.
     */
    fun onLoginScreenShown()
}
