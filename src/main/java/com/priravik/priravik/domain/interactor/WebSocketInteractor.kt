package com.priravik.priravik.domain.interactor

interface WebSocketInteractor {
    fun isConnected(): Boolean
}
