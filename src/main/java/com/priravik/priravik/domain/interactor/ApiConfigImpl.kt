package com.priravik.priravik.domain.interactor

class ApiConfigImpl : ApiConfig {

    @Volatile
    private var socketConnected = false

    override fun setSocketConnected(isConnected: Boolean) {
        socketConnected = isConnected
    }

    override fun isConnected(): Boolean = socketConnected
}
