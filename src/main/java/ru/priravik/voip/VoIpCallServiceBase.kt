/*
 * Runs the device side of a VoIP call as an Android service. On start it reads the peer name,
 * holds a partial CPU wake lock, listens to the proximity sensor and to Bluetooth and connectivity
 * broadcasts, and arms a 40-second timeout for unanswered incoming calls. When the call starts, it
 * takes voice-call audio focus and moves audio to a connected Bluetooth headset. That move is
 * shared between setupBluetoothHeadset and the SCO broadcast receiver through the Bluetooth flags.
 * onCallFinished undoes each of these steps and stops the service.
 */
package ru.priravik.voip

import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import ru.priravik.voip.util.VoIpCallListener

abstract class VoIpCallServiceBase : Service(), SensorEventListener, VoIpCallListener {

    /**
     * Raw value from the start intent; it is exposed only through peerName.
     */
    private var _peerName: String? = null
    private var callWakeLock: PowerManager.WakeLock? = null
    private var proximityWakeLock: PowerManager.WakeLock? = null
    /**
     * Last computed proximity state. onSensorChanged acquires or releases the proximity lock only
     * when a reading flips this value.
     */
    private var proximityNear = false
    private var isHeadsetPlugged = false
    private var isBtHeadsetConnected = false
    /**
     * Mirrors the last SCO audio state broadcast; it is true only after SCO reports CONNECTED.
     */
    private var isBtScoActive = false
    /**
     * Set when SCO was requested but not yet connected, so the SCO receiver finishes routing audio
     * to Bluetooth once it connects.
     */
    private var switchToBtAfterScoStart = false

    private val serviceHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Evaluated once on first read, and it falls back to an empty string when no name was passed.
     */
    val peerName by lazy { _peerName ?: "" }
    private var btAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    companion object {
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        _peerName = intent?.getStringExtra("peer-name")
        setupWakeLocks()
        setupReceivers()

        val handler = serviceHandler
        try {
            // If the session is still INCOMING_CALL after 40 seconds, the call is ended with a
            // busy tone. onCallFinished cancels this through removeCallbacksAndMessages.
            handler.postDelayed({
                if (VoIpManager.sessionState == VoIpSessionState.INCOMING_CALL) {
                    endCallWithBusyTone()
                }
            }, 40000L)
        } catch (fatal: Throwable) {
        }

        // The service is not recreated after the system kills it.
        return Service.START_NOT_STICKY
    }

    override fun onCallStarted(s: Long, e: Long) {
        val audioManager = this.getSystemService(AUDIO_SERVICE) as? AudioManager
        if (audioManager != null) {
            try {
                audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN)
                audioManager.mode = AudioManager.MODE_IN_COMMUNICATION

                // Runs only when an adapter exists and is enabled. It passes true only if the
                // headset profile is connected, which starts SCO or routes audio directly.
                btAdapter?.takeIf { it.isEnabled }?.apply {
                    setupBluetoothHeadset(getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED)
                }

            } catch (fatal: Throwable) {
            }
        }
    }

    override fun onCallFinished(duration: Int) {
        val audioManager = this.getSystemService(AUDIO_SERVICE) as? AudioManager
        if (audioManager != null) {
            audioManager.mode = AudioManager.MODE_NORMAL
            audioManager.abandonAudioFocus(null)

            // Tears down SCO only if a headset was marked connected. Passing false clears all
            // three Bluetooth flags.
            if (isBtHeadsetConnected) {
                audioManager.stopBluetoothSco()
                setupBluetoothHeadset(false)
            }

            audioManager.isSpeakerphoneOn = false
            audioManager.isMicrophoneMute = false
        }

        // Unregisters both receivers. Errors from a receiver that was never registered are
        // swallowed.
        setupReceivers(true)
        (getSystemService(SENSOR_SERVICE) as? SensorManager)?.unregisterListener(this)
        // Drops the pending 40-second timeout and any queued network-loss busy tone, both posted
        // on this handler.
        serviceHandler.removeCallbacksAndMessages(null)

        try {
            proximityWakeLock?.takeIf { it.isHeld }?.apply { release() }
        }catch (e : Throwable){}
        proximityWakeLock = null

        try {
            callWakeLock?.takeIf { it.isHeld }?.apply { release() }
        }catch (e : Throwable){}
        stopSelf()
    }

    @Synchronized
    fun isNear(): Boolean {
        return proximityNear
    }

    @SuppressLint("NewApi", "WakelockTimeout")
    override fun onSensorChanged(event: SensorEvent?) {
        val audioManager = this.getSystemService(AUDIO_SERVICE) as? AudioManager
        if (audioManager != null) {
            // Screen blanking applies only during an active call with audio at the earpiece.
            // Otherwise any held proximity lock is released and proximityNear is reset, so the
            // next in-call reading is evaluated afresh.
            if (VoIpManager.sessionState != VoIpSessionState.IN_CALL
                    || isHeadsetPlugged || isBtHeadsetConnected
                    || audioManager.isSpeakerphoneOn) {
                try {
                    proximityWakeLock?.takeIf { it.isHeld }?.apply {
                        release()
                        proximityNear = false
                    }
                } catch (e: Throwable) {
                    VoIpManager.logException("VoIpCallService", e)
                }
                return
            }
        }

        // Near means the reading is below the smaller of the sensor's maximum range and 3. For
        // example, with max range 5 and a reading of 0, the threshold is 3, so near is true. With
        // max range 1 and a reading of 1, it is false. A null event counts as not near.
        val near = (event != null && event.values[0] < Math.min(event.sensor?.maximumRange ?: Float.MAX_VALUE, 3.0f))
        if (near != proximityNear) {
            proximityNear = near
            try {
                if (proximityNear) {
                    proximityWakeLock?.acquire()
                } else {
                    // This flag keeps the screen off until the sensor stops reporting proximity.
                    proximityWakeLock?.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY)
                }
            } catch (e: Exception) {
                VoIpManager.logException("VoIpCallService", e)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    /**
     * Default false registers both receivers. True unregisters them; onCallFinished calls it that
     * way.
     */
    private fun setupReceivers(unregister: Boolean = false) {
        if (unregister) {
            try {
                unregisterReceiver(btHeadsetReceiver)
            } catch (fatal: Throwable) {
            }
            try {
                unregisterReceiver(networkMonitor)
            } catch (fatal: Throwable) {
            }
        } else {
            try {
                val intentFilter = IntentFilter()
                intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                intentFilter.addAction(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT)
                this.registerReceiver(btHeadsetReceiver, intentFilter)
            } catch (fatal: Throwable) {
            }
            try {
                this.registerReceiver(networkMonitor, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            } catch (fatal: Throwable) {
            }
        }
    }

    @SuppressLint("WakelockTimeout")
    private fun setupWakeLocks() {
        val powerManager = this.getSystemService(POWER_SERVICE) as? PowerManager
        try {
            // Created once and reused if onStartCommand runs again. It is acquired only when not
            // already held, so a second start does not stack holds.
            if (callWakeLock == null) {
                callWakeLock = powerManager?.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE, "com.priravik:sip-call")
            }
            callWakeLock?.takeUnless { it.isHeld }?.apply { acquire() }
        } catch (e: Exception) {
            callWakeLock = null
            VoIpManager.logException("VoIpCallService", e)
        }

        val sensorManager = this.getSystemService(SENSOR_SERVICE) as? SensorManager
        if (sensorManager != null) {
            val proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)
            try {
                // A new proximity lock is made on each setup. It is held only by onSensorChanged.
                proximityWakeLock = powerManager?.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "com.priravik:sip-proximity")

                sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)
            } catch (e: Exception) {
                proximityWakeLock = null
                VoIpManager.logException("VoIpCallService", e)
            }
        }
    }

    /**
     * Both the incoming-call timeout and network loss end the call through this method, and
     * subclasses may override it.
     */
    open fun endCallWithBusyTone() {
        VoIpManager.busy()
    }

    private val btHeadsetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED -> {
                    // A missing extra or intent is treated as SCO disconnected.
                    val audioState = intent?.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED)
                            ?: AudioManager.SCO_AUDIO_STATE_DISCONNECTED

                    // SCO dropped while the adapter is off or the headset profile is no longer connected
                    if (audioState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED
                            && isBtHeadsetConnected
                            && (btAdapter?.takeUnless { !it.isEnabled } == null
                                    || btAdapter?.getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_CONNECTED)) {
                        // The headset is gone, so the Bluetooth flags are cleared and the call is
                        // hung up instead of falling back to another output.
                        setupBluetoothHeadset(false)
                        VoIpManager.hangup()
                        return
                    }

                    // Any state other than CONNECTED, such as CONNECTING, counts as inactive.
                    isBtScoActive = audioState == AudioManager.SCO_AUDIO_STATE_CONNECTED

                    // Completes a switch requested by setupBluetoothHeadset; the flag is cleared
                    // so the switch happens only once.
                    if (isBtScoActive && switchToBtAfterScoStart) {
                        switchToBtAfterScoStart = false

                        val audioManager = this@VoIpCallServiceBase.getSystemService(AUDIO_SERVICE) as? AudioManager
                        audioManager?.isSpeakerphoneOn = false
                        audioManager?.isBluetoothScoOn = true
                    }
                }

                BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
                    val btState = intent?.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED) ?: BluetoothHeadset.STATE_DISCONNECTED
                    setupBluetoothHeadset(btState == 2)
                }
            }
        }
    }

    /***
    Переводит звук в bluetooth-гарнитуру, если она подключена, иначе сбрасывает флаги SCO
     */
    private fun setupBluetoothHeadset(isConnected: Boolean) {

        // Records the headset state first, so the SCO receiver and onCallFinished see it.
        isBtHeadsetConnected = isConnected

        if (isConnected) {
            val audioManager = this@VoIpCallServiceBase.getSystemService(AUDIO_SERVICE) as? AudioManager
            audioManager?.let {
                // If SCO is already up, audio moves immediately. Otherwise SCO is started after
                // 500 ms, and the SCO receiver does the routing when CONNECTED arrives.
                if (isBtScoActive) {
                    audioManager.isSpeakerphoneOn = false
                    audioManager.isBluetoothScoOn = true
                } else {
                    switchToBtAfterScoStart = true
                    Handler(Looper.getMainLooper()).postDelayed({
                        try {
                            audioManager.startBluetoothSco()
                        } catch (e: Throwable) {
                        }
                    }, 500L)
                }
            }

        } else {
            // Clearing every flag stops a later SCO CONNECTED broadcast from rerouting audio.
            isBtScoActive = false
            isBtHeadsetConnected = false
            switchToBtAfterScoStart = false
        }
    }


    // Monitor for changes to the state of the network (while we are in call).
    private val networkMonitor = object : BroadcastReceiver() {
        // Ensures one busy-tone post per loss of connectivity; it resets once a network is active
        // again.
        private var networkLost = false
        override fun onReceive(context: Context?, intent: Intent?) {
            val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // With no active network, the call ends after 100 ms. Repeated broadcasts during the
            // same outage fall to the else branch and only clear the flag.
            if (cm?.activeNetworkInfo == null && !networkLost) {
                networkLost = true
                serviceHandler.postDelayed(this@VoIpCallServiceBase::endCallWithBusyTone, 100)
            } else {
                networkLost = false
            }
        }
    }
}
