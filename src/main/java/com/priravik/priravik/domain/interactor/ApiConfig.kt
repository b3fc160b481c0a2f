package com.priravik.priravik.domain.interactor

/**
 * The side of the web socket state that the socket manager writes.
 */
interface ApiConfig : WebSocketInteractor {
    fun setSocketConnected(isConnected: Boolean)
}
