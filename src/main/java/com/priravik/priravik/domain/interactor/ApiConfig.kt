package com.priravik.priravik.domain.interactor

/**
 * Whether the web socket is connected: WebSocketManager sets it, the trips interactor reads it.
 */
interface ApiConfig {

    fun setSocketConnected(connected: Boolean)

    /**
     * The last value given to setSocketConnected; false until the first call.
     */
    fun isConnected(): Boolean
}
