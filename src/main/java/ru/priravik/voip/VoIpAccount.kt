/*
 * Drives one SIP account through the pjsua2 Account and Call callbacks, tracking a session state
 * and at most one call. Registration results and call events arrive on pjsua threads and reach the
 * VoIpManager.CallbackRegistry listeners through posts to a main-thread handler. An incoming call
 * must pass the source and call filters. It is then answered with 180 Ringing and stored as
 * activeCall. answer() later sends 200 OK, and hangup() or hangupWithBusyTone() end the call. The
 * call's own disconnect callback releases it and returns the state to READY.
 */
package ru.priravik.voip

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.util.regex.Pattern
import kotlin.jvm.Volatile
import org.pjsip.pjsua2.Account
import org.pjsip.pjsua2.AudDevManager
import org.pjsip.pjsua2.AudioMedia
import org.pjsip.pjsua2.Call
import org.pjsip.pjsua2.CallInfo
import org.pjsip.pjsua2.CallMediaInfo
import org.pjsip.pjsua2.CallMediaInfoVector
import org.pjsip.pjsua2.CallOpParam
import org.pjsip.pjsua2.Endpoint
import org.pjsip.pjsua2.OnCallMediaStateParam
import org.pjsip.pjsua2.OnCallStateParam
import org.pjsip.pjsua2.OnIncomingCallParam
import org.pjsip.pjsua2.OnRegStateParam
import org.pjsip.pjsua2.SipRxData
import org.pjsip.pjsua2.pjmedia_type
import org.pjsip.pjsua2.pjsip_inv_state
import org.pjsip.pjsua2.pjsip_role_e
import org.pjsip.pjsua2.pjsip_status_code
import org.pjsip.pjsua2.pjsua_call_media_status
import ru.priravik.voip.util.TonePlayer

internal class VoIpAccount: Account() {

    /**
     * Posts to the main thread. hangup() clears everything queued here, including pending listener
     * notifications and delayed hangups.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The single tracked call. It is set when an incoming call is rejected or answered, and
     * cleared on its disconnect or when answer or hangup fails.
     */
    internal var activeCall: Call? = null
    /**
     * Created for each answered incoming call and destroyed on its disconnect.
     */
    private var tonePlayer: TonePlayer? = null

    /**
     * Volatile because pjsua callback threads and main-thread posts both write it.
     */
    @Volatile internal var sessionState: VoIpSessionState = VoIpSessionState.UNKNOWN
    /**
     * While this is blank, every incoming call is ignored.
     */
    internal var regIpAddress: String = ""

    override fun onRegState(param: OnRegStateParam?) {
        if (param == null) return

        if (param.code == pjsip_status_code.PJSIP_SC_OK) {
            val isActive = info.regIsActive
            // The listener is notified only when the state orders before READY in the enum. A
            // refresh at or past READY therefore neither notifies again nor resets the state.
            if (isActive) {
                if (sessionState < VoIpSessionState.READY) {
                    sessionState = VoIpSessionState.READY
                    handler.post(RegisteredRunnable)
                }
            } else {
                // A 200 OK with inactive registration is the answer to an unregistration.
                sessionState = VoIpSessionState.UNKNOWN
                handler.post(UnregisteredRunnable)
            }
        } else {
            sessionState = VoIpSessionState.ERROR
            handler.post(RegErrorRunnable(param))
        }
    }

    override fun onIncomingCall(param: OnIncomingCallParam?) {
        // Calls are handled only when the account is valid and idle at READY.
        if (param != null && this.isValid && sessionState == VoIpSessionState.READY) {
            val rdata: SipRxData = param.rdata
            val ipAddress = rdata.srcAddress
            // A call is accepted only from the registrar's address; isRegisteredSource explains
            // the matching.
            if (regIpAddress.isBlank() || !isRegisteredSource(ipAddress)) return

            for (filter in VoIpManager.CallbackRegistry.incomingCallFilters()) {
                // A filter that throws counts as a refusal.
                val isAllowed = runCatching { filter.checkSource(ipAddress) }.getOrDefault(false)
                if (!isAllowed) return
            }

            try {
                val call = prepareCall(param.callId)
                val info: CallInfo = call.info
                val peer = info.remoteUri

                // Only one call is tracked, so a call arriving while another is held is not
                // answered.
                if (this.activeCall != null) {
                    return
                }

                for (filter in VoIpManager.CallbackRegistry.incomingCallFilters()) {
                    // Unlike the source check, an exception from checkCall goes to the catch below
                    // and sets ERROR.
                    val (isAccepted, code) = filter.checkCall(ipAddress, peer)
                    if (!isAccepted) {
                        // The rejected call is stored so that the delayed HangupRunnable can find
                        // it. Its disconnect callback then clears it.
                        this.activeCall = call
                        handler.postDelayed(HangupRunnable(code, this, ipAddress, peer, call), 200)
                        return
                    }
                }

                val prm = CallOpParam()
                prm.statusCode = pjsip_status_code.PJSIP_SC_RINGING
                // 180 Ringing leaves the call in the early state that answer() requires before it
                // sends 200 OK.
                call.answer(prm)

                this.activeCall = call
                sessionState = VoIpSessionState.INCOMING_CALL
                tonePlayer = TonePlayer()

                handler.post(object : Runnable {
                    override fun run() {
                        val info = call.info
                        val peerId = info.remoteUri

                        val (name, sip) = parsePeerIdString(peerId)
                        VoIpManager.CallbackRegistry.accountListener()?.let { listener ->
                            runCatching {
                                // Fallback order is the parsed display name, then the user part,
                                // then the raw remote URI.
                                listener.onIncomingCall(name.ifBlank { sip.ifBlank { call.info.remoteUri } })
                            }
                        }
                    }
                })
            } catch (e: Exception) {
                sessionState = VoIpSessionState.ERROR
                VoIpManager.CallbackRegistry.reportError("onIncomingCall", e)
            }
        }
    }

    private fun prepareCall(callId: Int): Call {
        return object : Call(this@VoIpAccount, callId) {
            override fun onCallState(param: OnCallStateParam?) {
                val ci = info

                when (ci.state) {
                    pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED -> try {
                        // Disconnects of calls other than the tracked one are ignored.
                        if (this.id != activeCall?.id) {
                            return
                        }
                        // The duration is read before the call is deleted.
                        val sec = info.connectDuration.sec
                        tonePlayer?.destroy()
                        activeCall?.let { runCatching { it.delete() } }
                        activeCall = null
                        tonePlayer = null
                        handler.post(object : Runnable {
                            override fun run() {
                                VoIpManager.CallbackRegistry.callListeners().forEach {
                                    runCatching { it.onCallFinished(sec) }
                                }
                                // READY is restored only after the listeners have run, on the main
                                // thread.
                                sessionState = VoIpSessionState.READY
                            }
                        })
                    } catch (e: Exception) {
                        VoIpManager.CallbackRegistry.reportError("onCallState", e)
                    }
                    pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED -> {
                        handler.post(object : Runnable {
                            override fun run() {
                                // Both the wall-clock time and the monotonic time are taken when
                                // the post runs on the main thread.
                                val currentTimeMillis = System.currentTimeMillis()
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                sessionState = VoIpSessionState.IN_CALL
                                VoIpManager.CallbackRegistry.callListeners().forEach {
                                    runCatching { it.onCallStarted(currentTimeMillis, elapsedRealtime) }
                                }
                            }
                        })
                    }
                    else -> Unit
                }
            }

            override fun onCallMediaState(pr: OnCallMediaStateParam?) {
                try {
                    val cinfo = info
                    val cmiv: CallMediaInfoVector = cinfo.media
                    val count: Long = cmiv.size()

                    // For each active audio stream, both levels are raised to 1.2. The microphone
                    // is connected to the call and the call to the speaker.
                    for (index in 0 until count) {
                        val cmi: CallMediaInfo = cmiv.get(index.toInt())
                        if (cmi.type == pjmedia_type.PJMEDIA_TYPE_AUDIO &&
                            (cmi.status == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE)
                        ) {
                            // connect ports
                            val am: AudioMedia? = AudioMedia.typecastFromMedia(getMedia(index))
                            if (am != null) {
                                val ep: Endpoint = Endpoint.instance()

                                val adm: AudDevManager? = ep.audDevManager()
                                // If a device is missing, the !! throws a NullPointerException,
                                // which the catch reports.
                                adm!!.captureDevMedia!!.adjustTxLevel(1.2f)
                                adm.playbackDevMedia!!.adjustRxLevel(1.2f)
                                adm.captureDevMedia!!.startTransmit(am)
                                am.startTransmit(adm.playbackDevMedia!!)
                            }
                        }
                    }
                } catch (e: Exception) {
                    VoIpManager.CallbackRegistry.reportError("onCallMediaState", e)
                }
            }
        }
    }

    internal fun answer() {
        val call = activeCall ?: return
        try {
            // The ESTABLISHING state and the onAnswering notice are posted first and run on the
            // main thread, after this method returns.
            handler.post(object : Runnable {
                override fun run() {
                    sessionState = VoIpSessionState.ESTABLISHING
                    VoIpManager.CallbackRegistry.callListeners().forEach { runCatching { it.onAnswering() } }
                }
            })

            val ci = call.info
            // 200 OK is sent only for an incoming call still in the early state, that is, after
            // the 180 from onIncomingCall.
            if (ci.role == pjsip_role_e.PJSIP_ROLE_UAS && ci.state == pjsip_inv_state.PJSIP_INV_STATE_EARLY) {
                val prm = CallOpParam()
                prm.statusCode = pjsip_status_code.PJSIP_SC_OK
                call.answer(prm)
            }
        } catch (e: Exception) {
            VoIpManager.CallbackRegistry.reportError("answer()", e)
            // On failure the call is released here, since no disconnect callback may follow.
            call.delete()
            activeCall = null
            handler.post { sessionState = VoIpSessionState.READY }
        }
    }

    internal fun hangupWithBusyTone() {
        if (activeCall == null) return
        // Sleeping 3500 ms gives the busy tone time to play. If no TonePlayer exists, there is
        // only the delay.
        sessionState = VoIpSessionState.ESTABLISHING
        tonePlayer?.playTone(TonePlayer.ToneType.BUSY)
        handler.postDelayed(object : Runnable {
            override fun run() {
                tonePlayer?.stopTone()
                // hangup() clears this handler's queue, so the busy-tone path ends here.
                hangup(pjsip_status_code.PJSIP_SC_DECLINE)
            }
        }, 3500)
    }

    internal fun hangup(status: pjsip_status_code?) {
        val call = activeCall ?: return
        try {
            // This drops pending posts, such as a queued busy-tone hangup or a HangupRunnable.
            handler.removeCallbacksAndMessages(null)

            // The call stays in activeCall until its DISCONNECTED callback releases it.
            sessionState = VoIpSessionState.ESTABLISHING
            val prm = CallOpParam()
            prm.statusCode = status ?: pjsip_status_code.PJSIP_SC_DECLINE
            call.hangup(prm)
        } catch (e: Exception) {
            VoIpManager.CallbackRegistry.reportError("hangup", e)
            call.delete()
            activeCall = null
            sessionState = VoIpSessionState.READY
        }
    }

    private fun isRegisteredSource(srcAddress: String): Boolean {
        // With regIpAddress "A", the sources "A" and "A:5060" match, but "A2" does not, because a
        // port must follow a colon.
        return srcAddress == regIpAddress || srcAddress.startsWith("$regIpAddress:")
    }

    private fun parsePeerIdString(peerId: String): Pair<String, String> {
        return with(URI_PARSE.matcher(peerId).reset()) {
            if (find()) group(1) to group(2) else "" to ""
        }
    }

    private companion object {
        private val URI_PARSE = Pattern.compile(
            "^\"([^\"]+)\"[^<]*<(?:sip:)?([a-z0-9._-]+)@[a-z0-9.:-]+>$", Pattern.CASE_INSENSITIVE
        )
    }
}
