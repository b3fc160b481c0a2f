/*
 * Keeps the last known connection state in a volatile flag, read from the active network at
 * construction and refreshed whenever the system reports an internet-capable network available or
 * lost. Each real change is posted to the main looper and handed to every registered listener. A
 * listener added later hears nothing until the next change, so it reads isConnected() for the
 * present state.
 */
package com.priravik.priravik.feature.receivers

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import com.priravik.priravik.cache.memory.MemoryCache
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Follows the device's connectivity and tells the registered callbacks, on the main thread, each
 * time the connection comes or goes.
 */
class NetworkManager(context: Context, memoryCache: MemoryCache) {

    interface NetworkCallback {
        fun onConnectionChanged(isConnected: Boolean)
    }

    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Copy-on-write set: adding the same callback twice keeps one entry, and the posted loop walks
     * a snapshot, so a listener may remove itself while being told.
     */
    private val callbacks = CopyOnWriteArraySet<NetworkCallback>()

    private val mainHandler = Handler(Looper.getMainLooper())

    val isNetworkAvailable: Boolean
        get() = connectivityManager.activeNetworkInfo?.isConnected == true

    @Volatile
    private var connected = isNetworkAvailable

    private val systemCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = update()

        override fun onLost(network: Network) = update()
    }

    init {
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
            systemCallback
        )
    }

    fun isConnected(): Boolean = connected

    fun addCallback(callback: NetworkCallback) {
        callbacks.add(callback)
    }

    fun removeCallback(callback: NetworkCallback) {
        callbacks.remove(callback)
    }

    /**
     * Callbacks hear only real changes, not every network event.
     */
    private fun update() {
        val isConnected = isNetworkAvailable
        if (isConnected != connected) {
            connected = isConnected
            // isConnected is captured before posting, so each listener gets the value of this
            // change even if another change happens before the post runs.
            mainHandler.post { callbacks.forEach { it.onConnectionChanged(isConnected) } }
        }
    }
}
