package com.priravik.priravik.feature.services

import android.os.SystemClock
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.Api
import com.priravik.priravik.auth.CacheStorage
import com.priravik.priravik.cache.UserPreferencesCache
import com.priravik.priravik.domain.interactor.SettingsInteractor
import com.priravik.priravik.jobs.JobManager
import com.priravik.priravik.model.PushMessage
import com.priravik.priravik.util.AppState
import com.priravik.priravik.util.NotificationCenter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Firebase messaging: a new token goes to the server, and every message is handed to the
 * NotificationCenter, which reports its status (SET_MESSAGE_STATUS), stores it and shows it.
 */
class PushService : FirebaseMessagingService() {

    lateinit var jobManager: JobManager
    lateinit var notificationCenter: NotificationCenter
    lateinit var cacheStorage: CacheStorage
    lateinit var api: Api
    lateinit var userPreferencesCache: UserPreferencesCache
    lateinit var pushMessage: SettingsInteractor

    override fun onCreate() {
        super.onCreate()
        // Injecting in onCreate fills the lateinit fields before any token or message callback
        // uses them.
        PriravikApplication.getAppComponent().inject(this)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        GlobalScope.launch {
            // Sent in a coroutine so onNewToken returns at once; the two ids from AppState go with
            // the token, tagged with where it came from.
            api.sendToken(token, AppState.getAdvertisingId(), AppState.getAppsFlyerUid(), "onNewToken", null)
        }
    }

    /**
     * The message's data holds the fields PushMessage reads; the two clocks date its arrival.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        notificationCenter.onMessageReceived(
                PushMessage(remoteMessage.data, System.currentTimeMillis(), SystemClock.elapsedRealtime()))
    }
}
