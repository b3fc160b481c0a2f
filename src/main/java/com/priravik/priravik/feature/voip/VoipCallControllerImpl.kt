package com.priravik.priravik.feature.voip

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import com.xantaxi.android.R
import ru.priravik.voip.CallState
import ru.priravik.voip.VoIpManager
import ru.priravik.voip.util.RegistrationListener

/**
 * Registers the SIP account that the server hands over the web socket and starts VoIpCallService
 * for each incoming call.
 */
class VoipCallControllerImpl(private val context: Context) : VoIpInteractor, RegistrationListener {

    // The web socket calls in on its own thread; pjsua is created and driven on the main thread.
    private val handler = Handler(Looper.getMainLooper())

    // Whether the server has set an account and not removed it since; read and written on the
    // main thread.
    private var hasSipData = false

    init {
        // Becomes the listener for registration and call events before any account is set.
        VoIpManager.setStateListenerSync(this)
    }

    override fun setSipData(login: String, password: String, server: String, port: Int) {
        handler.post {
            hasSipData = true
            // The stack is created only when it is not running. A later account logs in on the
            // running stack.
            if (!VoIpManager.isRunning) {
                val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
                // The user agent is the app name, a slash, then the package's version name.
                VoIpManager.initialize(PORT_BASE, "${context.getString(R.string.app_name)}/$version")
            }
            // The registrar is addressed as "server:port".
            VoIpManager.login(login, password, "$server:$port")
            // The SIP server is asked for STUN too; once that check completes, the registrar's
            // address is known and registration goes on.
            VoIpManager.setStunServer(server)
            // Connects last, so registration uses both the login and the STUN server set above.
            VoIpManager.connect(context)
        }
    }

    override fun removeSipData() {
        handler.post {
            hasSipData = false
            VoIpManager.disconnect(context)
        }
    }

    override fun release() {
        // A call that is incoming, established or being set up keeps the stack alive, even after
        // the account was removed. Otherwise the stack is shut down only when no account is set.
        when (VoIpManager.sessionState) {
            CallState.INCOMING_CALL, CallState.IN_CALL, CallState.ESTABLISHING -> Unit
            else -> if (!hasSipData) VoIpManager.shutdown(context)
        }
    }

    override fun onRegistered() {
        Log.i(TAG, "registered")
    }

    override fun onUnregistered() {
        Log.i(TAG, "unregistered")
    }

    override fun onRegistrationFailed(code: Int, reason: String) {
        Log.w(TAG, "registration failed: $code $reason")
    }

    /**
     * Every incoming call starts the foreground service, with the peer's name as the "peer-name"
     * extra.
     */
    override fun onIncomingCall(peer: String) {
        ContextCompat.startForegroundService(context,
            Intent(context, VoIpCallService::class.java).putExtra("peer-name", peer))
    }

    override fun onException(e: Exception) {
        Log.e(TAG, "VoIP error", e)
    }

    private companion object {
        const val TAG = "VoIP"
        // The first local UDP port tried for SIP; VoIpManager tries the nine after it too.
        const val PORT_BASE = 5060L
    }
}
