/*
 * Builds a pjsua2 account configuration whose registration, NAT, IP-change and media settings are
 * fixed at construction, then lets callers fill in credentials and the registrar. setAuthData and
 * setRegistrar each rebuild idUri from the latest login and registrar, so once both have run the
 * URI holds both values whichever was called last.
 */
package ru.priravik.voip

import org.pjsip.pjsua2.AccountConfig
import org.pjsip.pjsua2.AuthCredInfo
import org.pjsip.pjsua2.pjsua_stun_use

@Suppress("LeakingThis")
internal class VoIpAccountConfig : AccountConfig() {

    private val cachedAuthData: AuthCredInfo = AuthCredInfo().apply {
        scheme = "Digest"
        realm = "*"
        dataType = 0
    }

    private var cachedRegistrar = ""

    init {
        regConfig.apply {
            registerOnAdd = false
            // Registration expiry of 300 seconds.
            timeoutSec = 60 * 5
            retryIntervalSec = 0
            dropCallsOnFail = true
        }

        sipConfig.apply {
            authInitialEmpty = false
        }

        natConfig.apply {
            udpKaIntervalSec = 30L
            iceEnabled = true
            iceAggressiveNomination = false
            turnEnabled = false
            sipStunUse = pjsua_stun_use.PJSUA_STUN_USE_DEFAULT
            mediaStunUse = pjsua_stun_use.PJSUA_STUN_USE_DEFAULT
            contactRewriteUse = 1
            contactRewriteMethod = 1
        }

        ipChangeConfig.apply {
            hangupCalls = true
        }

        mediaConfig.apply {
            streamKaEnabled = true
        }
    }

    fun setAuthData(login: String, password: String) {
        val authCreds = sipConfig.authCreds
        // Clearing first keeps exactly one credential entry, because the same cached AuthCredInfo
        // object is changed and re-added on every call.
        authCreds.clear()
        val authData = cachedAuthData
        authData.username = login
        authData.data = password

        authCreds.add(authData)

        idUri = "\"$login\" <sip:$login@$cachedRegistrar>"
    }

    fun setRegistrar(registrar: String) {
        cachedRegistrar = registrar

        regConfig.registrarUri = "sip:$registrar"

        // Falls back to an empty username when setAuthData has not been called yet.
        val username = cachedAuthData.username ?: ""
        idUri = "\"$username\" <sip:$username@$registrar>"
    }
}
