package ru.priravik.voip.util

/**
 * Told on the main thread about the account's registration and incoming calls; onException may
 * also come from a pjsua thread.
 */
interface RegistrationListener {
    fun onRegistered()

    fun onUnregistered()

    fun onRegistrationFailed(code: Int, reason: String)

    /** A call is ringing; peer is the caller's display name, SIP user or URI. */
    fun onIncomingCall(peer: String)

    /**
     * Implementations must not assume the main thread here.
     */
    fun onException(e: Exception)
}
