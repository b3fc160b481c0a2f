package com.priravik.priravik.domain.interactor

/**
 * Starts disconnected, and only setSocketConnected changes the flag.
 */
class ApiConfigImpl : ApiConfig {

    // Written from the web socket's listener thread, read from the trips interactor.
    @Volatile
    private var connected = false

    override fun setSocketConnected(connected: Boolean) {
        this.connected = connected
    }

    override fun isConnected() = connected
}
