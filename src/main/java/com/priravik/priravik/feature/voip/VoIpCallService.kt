/*
 * Registers with VoIpManager on create and unregisters on destroy, so call callbacks reach it only
 * while it exists. The notification's buttons are PendingIntents back to this service, and
 * onStartCommand passes them to VoIpManager by action. Each state callback rebuilds the
 * notification under the same id from VoIpManager.sessionState.
 */
package com.priravik.priravik.feature.voip

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.hardware.SensorManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.xantaxi.android.R
import ru.priravik.voip.CallState
import ru.priravik.voip.VoIpCallServiceBase
import ru.priravik.voip.VoIpManager

/**
 * Runs for one call: shows it in a foreground notification with answer and hang-up actions and
 * keeps that notification in step with the call's state.
 */
class VoIpCallService : VoIpCallServiceBase() {

    override fun onCreate() {
        super.onCreate()
        VoIpManager.addCallListener(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The notification's actions come back here; only the first start sets the call up.
        when (intent?.action) {
            ACTION_ANSWER -> VoIpManager.answer()
            ACTION_HANGUP -> VoIpManager.hangup()
            else -> return super.onStartCommand(intent, flags, startId).also {
                startForeground(NOTIFICATION_ID, buildNotification())
            }
        }
        // Button starts are not delivered again if the process is killed.
        return START_NOT_STICKY
    }

    override fun onAnswering() {
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, buildNotification())
    }

    override fun onCallStarted(s: Long, e: Long) {
        super.onCallStarted(s, e)
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, buildNotification())
    }

    override fun onDestroy() {
        VoIpManager.removeCallListener(this)
        (getSystemService(SENSOR_SERVICE) as? SensorManager)?.unregisterListener(this)
        // true removes the notification as the service leaves the foreground.
        stopForeground(true)
        super.onDestroy()
    }

    private fun buildNotification(): Notification {
        // Read at build time, so each rebuild shows the current state: INCOMING_CALL offers answer
        // and hang-up, every other state only hang-up.
        val state = VoIpManager.sessionState
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
        builder.setSmallIcon(android.R.drawable.sym_call_incoming)
        builder.setContentTitle(peerName)
        builder.setContentText(getString(when (state) {
            CallState.INCOMING_CALL -> R.string.voip_incoming_call
            CallState.IN_CALL -> R.string.voip_in_call
            else -> R.string.voip_connecting
        }))
        builder.setCategory(NotificationCompat.CATEGORY_CALL)
        builder.priority = NotificationCompat.PRIORITY_MAX
        builder.setOngoing(true)
        // Channel "1" rings; later updates of the same call stay silent.
        builder.setOnlyAlertOnce(true)
        if (state == CallState.INCOMING_CALL) {
            builder.addAction(0, getString(R.string.voip_answer), actionIntent(ACTION_ANSWER))
        }
        builder.addAction(0, getString(R.string.voip_hangup), actionIntent(ACTION_HANGUP))
        return builder.build()
    }

    /**
     * The request code comes from the action's hashCode; FLAG_UPDATE_CURRENT updates a matching
     * PendingIntent instead of making a new one.
     */
    private fun actionIntent(action: String): PendingIntent =
        PendingIntent.getService(this, action.hashCode(),
            Intent(this, VoIpCallService::class.java).setAction(action), PendingIntent.FLAG_UPDATE_CURRENT)

    private companion object {
        const val ACTION_ANSWER = "com.priravik.priravik.voip.ANSWER"
        const val ACTION_HANGUP = "com.priravik.priravik.voip.HANGUP"
        const val CHANNEL_ID = "1"
        // One fixed id, so every notify replaces the call's notification instead of adding
        // another.
        const val NOTIFICATION_ID = 4343
    }
}
