package ru.priravik.voip.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import ru.priravik.voip.VoIpManager

/**
 * While the account is connected, has pjsua move its transports and registration over whenever
 * the device gets a network again or switches to another one.
 */
class NetworkStateMonitor : BroadcastReceiver() {

    // Kept so that unregistering works whatever context the caller has at hand.
    private var registeredContext: Context? = null

    @Synchronized
    fun register(context: Context?) {
        // A second register while registered is ignored, so the receiver is registered at most
        // once.
        if (registeredContext != null || context == null) return
        // The application context is kept, so the receiver does not hold on to an activity.
        registeredContext = context.applicationContext
        registeredContext?.registerReceiver(this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    @Synchronized
    fun unregister(context: Context?) {
        // runCatching swallows the error when the receiver was not registered, so unregister
        // without register does nothing.
        registeredContext?.runCatching { unregisterReceiver(this@NetworkStateMonitor) }
        registeredContext = null
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The sticky broadcast delivered on registering only reports the network already in use.
        if (isInitialStickyBroadcast) return
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A lost network is ignored; only a connected one starts the IP change.
        if (cm?.activeNetworkInfo?.isConnected == true) {
            VoIpManager.startIpChange()
        }
    }
}
