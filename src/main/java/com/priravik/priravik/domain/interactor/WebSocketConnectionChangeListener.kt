/*
 * Callback that reports each change in WebSocket connection state.
 */
package com.priravik.priravik.domain.interactor

interface WebSocketConnectionChangeListener {
    fun onConnectionChanged(isConnected: Boolean)
}
