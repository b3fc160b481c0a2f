package com.priravik.priravik.feature.voip

/**
 * Keeps the app's SIP account as the web socket sets and removes it.
 */
interface VoipCallController {
    /**
     * Sets the account on the registrar at server:port and connects with it. The web socket may
     * call this off the main thread.
     */
    fun setSipData(login: String, password: String, server: String, port: Int)

    fun removeSipData()

    /** A screen is gone: frees the SIP stack if no account is set and no call is going on. */
    fun release()
}
