/*
 * Runs a started service that repeats a notification sound every 10 seconds until it is told to
 * stop. Callers use the companion start and stop helpers, which send intents carrying boolean
 * flags and an optional sound. onStartCommand sets the shared currentSoundType and schedules
 * soundRunnable on the handler, and the runnable keeps reposting itself while that field is
 * non-null. Each path that ends the service clears the field and removes pending callbacks.
 */
package com.priravik.priravik.feature.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import com.priravik.priravik.util.SoundManager
import com.priravik.priravik.util.SoundManager.NotificationSound

class PlaySoundService : Service() {

    private var handler: Handler? = null
    private var soundRunnable: Runnable? = null


    override fun onCreate() {
        super.onCreate()
        handler = Handler()
        // Replays the current sound every 10 seconds until it is cleared
        soundRunnable = object : Runnable {
            override fun run() {
                // The field is checked on each run, so the loop ends once stopService or onDestroy
                // clears it.
                if (currentSoundType != null) {
                    val soundFilePlayer = SoundManager.getInstance(applicationContext)
                    soundFilePlayer.play(currentSoundType!!)
                    handler?.postDelayed(soundRunnable, 10000L)
                }
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val startPlat = intent.getBooleanExtra(startPlay, false)
            val stopPlat = intent.getBooleanExtra(stopPlay, false)
            val sound = intent.getSerializableExtra(extraSoundType)
            val soundType = if(sound is NotificationSound){
                sound
            }else null
            val soundFilePlayer = SoundManager.getInstance(applicationContext)
            // While the SoundManager reports DRIVER_WAIT as its current sound, every command just
            // ends the service and leaves that playback alone.
            if (soundFilePlayer.getCurrentSound() != NotificationSound.DRIVER_WAIT) {
                if (startPlat) {
                    if (soundType != null) {
                        // Repeating the current sound keeps the existing schedule. A new sound
                        // cancels the pending replay, and its first play comes 10 seconds later; a
                        // start at 0 s plays at 10 s, then 20 s, and so on.
                        if(currentSoundType != soundType) {
                            handler?.removeCallbacks(soundRunnable)
                            currentSoundType = soundType
                            handler?.postDelayed(soundRunnable, 10000L)
                        }
                    } else {
                        stopService()
                    }
                } else {
                    if (stopPlat) {
                        handler?.removeCallbacks(soundRunnable)
                        // Only an explicit stop silences playback already in progress; the other
                        // exits only end the repeat loop.
                        SoundManager.getInstance(applicationContext).stop()
                        stopService()
                    } else {
                        stopService()
                    }
                }
            } else {
                stopService()
            }
        } else {
            stopService()
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        currentSoundType = null
        handler?.removeCallbacks(soundRunnable)
        super.onDestroy()
    }

    private fun stopService() {
        currentSoundType = null
        handler?.removeCallbacks(soundRunnable)
        stopSelf()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    companion object {
        private const val extraSoundType = "extraSoundType"
        private const val startPlay = "startPlay"
        private const val stopPlay = "stopPlay"

        /**
         * Kept in the companion, so the value is shared by all instances of the service.
         */
        private var currentSoundType: NotificationSound? = null

        fun start(context: Context, sample: NotificationSound?) {
            val serviceIntent = Intent(context, PlaySoundService::class.java)
            serviceIntent.putExtra(startPlay, true)
            serviceIntent.putExtra(extraSoundType, sample)
            runCatching {
                context.startService(serviceIntent)
            }
        }

        fun stop(context: Context) {
            val serviceIntent = Intent(context, PlaySoundService::class.java)
            serviceIntent.putExtra(stopPlay, true)
            runCatching {
                context.startService(serviceIntent)
            }
        }
    }
}
