/*
 * Wraps the pjsua2 SIP library in a process-wide singleton. It loads the native library once,
 * builds an endpoint with a single call slot, 8 kHz media and a UDP transport, and keeps one
 * account for registration and call control. The expected order is initialize, login, an optional
 * setStunServer, then connect. While a STUN update is pending, connect only sets a flag. The
 * endpoint's NAT-check callback then resolves the registrar host and completes that deferred
 * registration, using the endpoint, account and the two pending flags that the methods share.
 */
package ru.priravik.voip

import android.content.Context
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import org.pjsip.pjsua2.EpConfig
import org.pjsip.pjsua2.Endpoint
import org.pjsip.pjsua2.IpChangeParam
import org.pjsip.pjsua2.LogEntry
import org.pjsip.pjsua2.LogWriter
import org.pjsip.pjsua2.OnNatCheckStunServersCompleteParam
import org.pjsip.pjsua2.StringVector
import org.pjsip.pjsua2.TransportConfig
import org.pjsip.pjsua2.pjsip_status_code
import org.pjsip.pjsua2.pjsip_transport_type_e
import org.pjsip.pjsua2.pjsua_state
import ru.priravik.voip.util.IncomingCallFilter
import ru.priravik.voip.util.NetworkStateMonitor
import ru.priravik.voip.util.RegistrationListener
import ru.priravik.voip.util.VoIpCallListener

object VoIpManager {

    /**
     * The writer is a native-backed object, so it is built only when initialize first asks for it,
     * after the init block has loaded pjsua2.
     */
    private val pjSipLoggerDelegate = lazy { PjSipLogWriter() }
    private val pjSipLogger get() = pjSipLoggerDelegate.value
    /**
     * Set once by the init block; if false, initialize does nothing, isRunning is false and
     * shutdown skips its cleanup.
     */
    private val isLibraryLoaded = AtomicBoolean(false)

    private var endpoint: Endpoint? = null
    private var account: VoIpAccount? = null
    private var accountConfig: VoIpAccountConfig? = null

    /**
     * True from a STUN server update until its NAT check callback finishes; while set, connect
     * does not register directly.
     */
    private val isRegistrationPending = AtomicBoolean(false)
    /**
     * Records that connect was asked for during a pending STUN update, so the callback performs
     * the registration afterwards.
     */
    private val isStunResolutionActive = AtomicBoolean(false)
    private val networkMonitor = NetworkStateMonitor()

    internal var stateListener: RegistrationListener? = null
    internal val callListeners = arrayListOf<VoIpCallListener>()
    internal val callFilters = arrayListOf<IncomingCallFilter>()
    /**
     * Last server handed to pjsua; cleared on failure and on shutdown so the same server can be
     * sent again.
     */
    private var stunServer = ""

    init {
        try {
            System.loadLibrary("pjsua2")
            isLibraryLoaded.set(true)
        } catch (e: Throwable) {
            isLibraryLoaded.set(false)
        }
    }

    @JvmStatic
    val isRunning get() = isLibraryLoaded.get() && endpoint?.libGetState() == pjsua_state.PJSUA_STATE_RUNNING

    @JvmStatic
    val sessionState get() = account?.sessionState ?: VoIpSessionState.ERROR

    @JvmStatic
    fun initialize(portBase: Long, ua: String) = synchronized(VoIpManager::class.java, {
        if (isLibraryLoaded.get()) {
            try {
                // The subclass is used so that the NAT-check completion below reaches this object.
                MyEndpoint().let {
                    it.libCreate()
                    val epConfig = EpConfig().apply {
                        logConfig?.apply {
                            writer = pjSipLogger
                            level = 1L
                            consoleLevel = 1L
                        }
                        uaConfig?.apply {
                            maxCalls = 1L
                            userAgent = "$ua PJSIP/" + it.libVersion()?.full
                        }
                        medConfig?.apply {
                            maxMediaPorts = 4L
                            clockRate = 8000L
                            ecOptions = 3L
                            noVad = true
                        }
                    }

                    // The library must be initialised with this config before any transport is
                    // created.
                    it.libInit(epConfig)

                    // The UDP transport takes the first of ten ports from portBase that can be bound
                    if (TransportConfig().run {
                                for (i in 0..9L) {
                                    runCatching {
                                        // With portBase 5060 the loop tries 5060 up to 5069;
                                        // return@run leaves on the first port that binds, and each
                                        // failure is logged at level 2 before the next port is
                                        // tried.
                                        port = portBase + i
                                        it.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, this)
                                        return@run true
                                    }.onFailure { e ->
                                        it.utilLogWrite(2, "initialize", e.message)
                                    }
                                }
                                false
                            }) it.libStart() else it.libDestroy()

                    endpoint = it
                }
            } catch (e: Exception) {
                // Clears the account, any earlier endpoint and the STUN and pending state, then
                // tells the listener, ignoring any failure from it.
                shutdown(null)
                runCatching { stateListener?.onException(e) }
            }
        }
    })

    @JvmStatic
    @Synchronized
    fun shutdown(context: Context?) {
        // Comparing true with true works as a plain read: cleanup runs only when the library was
        // loaded.
        if (isLibraryLoaded.compareAndSet(true, true)) {
            networkMonitor.unregister(context)
            // The account is removed before the endpoint it was created in.
            cleanupAccount()
            endpoint?.runCatching { delete() }
            endpoint = null
            // A later initialize() starts a new endpoint, which needs the STUN servers again.
            stunServer = ""
            isRegistrationPending.set(false)
        }
    }

    private fun cleanupAccount() {
        // Both fields are nulled, so the next login builds a new config and account.
        accountConfig?.runCatching { delete() }
        accountConfig = null
        account?.runCatching { delete() }
        account = null
    }

    @JvmStatic
    @Synchronized
    fun login(login: String, password: String, registrar: String) {
        if (!isRunning) return
        try {
            // The config is reused across logins. A valid account is modified, an invalid one is
            // created again, and a missing one is made new.
            if (accountConfig == null) {
                accountConfig = VoIpAccountConfig()
            }
            accountConfig?.apply {
                setRegistrar(registrar)
                setAuthData(login, password)
            }
            account?.apply {
                if (isValid) {
                    modify(accountConfig)
                } else {
                    create(accountConfig, true)
                }
            } ?: run {
                account = VoIpAccount()
                account?.create(accountConfig, true)
            }
        } catch (e: Exception) {
            // Any failure drops the account and config entirely, so a retry starts clean.
            cleanupAccount()
            runCatching { stateListener?.onException(e) }
        }
    }

    @JvmStatic
    @Synchronized
    fun setStunServer(stun: String) {
        if (!isRunning) return
        // Skipped when the server is unchanged or an update is already pending; getAndSet claims
        // the pending state in one step.
        if (stunServer != stun && !isRegistrationPending.getAndSet(true)) {
            stunServer = stun
            // With the wait argument false the call returns at once and the outcome arrives in
            // onNatCheckStunServersComplete; a failure here resets both the server and the pending
            // flag.
            endpoint?.runCatching { natUpdateStunServers(StringVector(1L).apply { add(stun) }, false) }
                ?.onFailure { e ->
                    stunServer = ""
                    isRegistrationPending.set(false)
                    logException("setStunServer()", e)
                }
        }
    }

    @JvmStatic
    @Synchronized
    fun connect(context: Context? = null) {
        if (!isRunning) return
        // With no STUN update pending, registration starts now, but only for an account with
        // registration configured; otherwise connect just marks the deferral for the callback.
        if (!isRegistrationPending.get()) {
            account?.info?.let { it ->
                if (it.regIsConfigured) {
                    // Relies on the enum order: a state already at or past REGISTERING is left as
                    // it is.
                    if (sessionState < VoIpSessionState.REGISTERING) {
                        account?.sessionState = VoIpSessionState.REGISTERING
                    }
                    networkMonitor.register(context)
                    runCatching {
                        account?.setRegistration(true)
                    }.onFailure { e ->
                        isStunResolutionActive.set(false)
                        account?.sessionState = VoIpSessionState.ERROR
                        logException("connect()", e)
                    }
                }
            }
        } else if (sessionState < VoIpSessionState.REGISTERING) {
            isStunResolutionActive.set(true)
        }
    }

    @JvmStatic
    @Synchronized
    fun disconnect(context: Context?) {
        // The network monitor is released even when the library is not running.
        networkMonitor.unregister(context)
        // Unregistration is sent only for an account above ERROR whose registration is active; a
        // failure sets ERROR.
        if (isRunning && sessionState > VoIpSessionState.ERROR) {
            runCatching {
                account?.info?.let {
                    if (it.regIsActive) {
                        account?.setRegistration(false)
                    }
                }
            }.onFailure {
                account?.sessionState = VoIpSessionState.ERROR
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun answer() {
        if (isRunning) {
            account?.answer()
        }
    }

    @JvmStatic
    @Synchronized
    fun hangup() {
        if (isRunning) {
            // Ends the call with 603 Decline.
            account?.hangup(pjsip_status_code.PJSIP_SC_DECLINE)
        }
    }

    @JvmStatic
    @Synchronized
    fun busy() {
        if (isRunning) {
            // Delegates to the account's own hangupWithBusyTone, not the one below.
            account?.hangupWithBusyTone()
        }
    }

    @JvmStatic
    @Synchronized
    fun hangupWithBusyTone() {
        if (isRunning) {
            // Ends the call with 486 Busy Here.
            account?.hangup(pjsip_status_code.PJSIP_SC_BUSY_HERE)
        }
    }

    @JvmStatic
    @Synchronized
    fun setStateListenerSync(listener: RegistrationListener?) {
        stateListener = listener
    }

    @JvmStatic
    fun addCallListener(listener: VoIpCallListener) {
        // The lists are guarded by their own monitors rather than the object's, so callbacks can
        // copy them without the manager lock.
        synchronized(callListeners) {
            callListeners.add(listener)
        }
    }

    @JvmStatic
    fun removeCallListener(listener: VoIpCallListener) {
        synchronized(callListeners) {
            callListeners.remove(listener)
        }
    }

    @JvmStatic
    fun addIncomingCallFilter(filter: IncomingCallFilter) {
        synchronized(callFilters) {
            callFilters.add(filter)
        }
    }

    @JvmStatic
    @Synchronized
    fun startIpChange() {
        if (isRunning) {
            endpoint?.runCatching {
                // restartListener false keeps the current transport listener; errors are
                // swallowed.
                handleIpChange(IpChangeParam().apply {
                    restartListener = false
                })
            }
        }
    }

    @JvmStatic
    fun log(level: Int, sender: String?, msg: String?) {
        // Null sender or message become empty strings; before initialize the endpoint is null and
        // nothing is written.
        endpoint?.utilLogWrite(level, sender ?: "", msg ?: "")
    }

    fun logException(sender: String?, e: Throwable) {
        // For a pjsua2 Error its info() text is logged instead of the message, always at level 1.
        endpoint?.utilLogWrite(1, sender ?: "", if (e is org.pjsip.pjsua2.Error) e.info() else e.message)
    }

    /**
     * What the account and its calls, on pjsua and main threads, reach of the manager. The lists
     * are copied under their monitors, so listeners may be added or removed while they are told.
     */
    internal object CallbackRegistry {
        fun accountListener() = stateListener

        fun callListeners() = synchronized(callListeners) { callListeners.toList() }

        fun incomingCallFilters() = synchronized(callFilters) { callFilters.toList() }

        fun reportError(sender: String, e: Exception) {
            // The error is logged first; the listener is then told, and its own failure is
            // ignored.
            logException(sender, e)
            runCatching { stateListener?.onException(e) }
        }
    }

    private class PjSipLogWriter : LogWriter() {
        private val tag = "VoIP"

        override fun write(entry: LogEntry?) {
            // Native log entries are discarded
        }
    }

    private class MyEndpoint : Endpoint() {

        /**
         * Runs when the asynchronous STUN update started by setStunServer completes.
         */
        override fun onNatCheckStunServersComplete(prm: OnNatCheckStunServersCompleteParam?) {
            try {
                // Status 0 is success in pjsip; any other value takes the error path.
                if (prm?.status == 0) {
                    // Drops an optional "sip:" prefix, ignoring case, and keeps the text up to the
                    // first colon, so "sip:host:5060" gives "host"; a null registrar URI throws
                    // and ends in ERROR.
                    val matcher = Pattern.compile("^(?:sip:)?([^:]+)", Pattern.CASE_INSENSITIVE)
                        .matcher(accountConfig?.regConfig?.registrarUri)
                    if (matcher.find()) {
                        // A blocking DNS lookup on the callback thread; the account keeps the
                        // resolved address.
                        account?.regIpAddress = InetAddress.getByName(matcher.group(1)).hostAddress
                        log(3, "onNatCheckStunServersComplete()", "Resolving ${matcher.group(1)} to ${account?.regIpAddress}")

                        // The pending flag is cleared first, so later connect calls register
                        // directly.
                        isRegistrationPending.set(false)
                        if (isStunResolutionActive.getAndSet(false)) {
                            account?.sessionState = VoIpSessionState.REGISTERING
                            account?.setRegistration(true)
                        }
                    } else throw IllegalStateException("Registrar host not found")
                } else throw IllegalStateException("STUN server check status ${prm?.status}")
            } catch (e: Throwable) {
                // Any failure sets ERROR and clears both flags, so setStunServer and connect can
                // run again.
                account?.sessionState = VoIpSessionState.ERROR
                isRegistrationPending.set(false)
                isStunResolutionActive.set(false)
                logException("onNatCheckStunServersComplete()", e)
            }
        }
    }
}
