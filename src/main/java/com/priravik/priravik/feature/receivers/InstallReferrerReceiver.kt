package com.priravik.priravik.feature.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.domain.interactor.AnalyticsInteractor
import com.priravik.priravik.util.AppState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Takes the store's INSTALL_REFERRER broadcast: keeps the referrer for AnalyticsActivity and sends
 * it to the server once, as SplashScreen does with the Install Referrer API.
 */
class InstallReferrerReceiver : BroadcastReceiver() {

    lateinit var analyticsInteractor: AnalyticsInteractor

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without a referrer extra is ignored.
        val referrer = intent.getStringExtra("referrer") ?: return
        // The referrer is stored before the send, so it is kept even if the send fails.
        AppState.setReferrer(referrer)
        PriravikApplication.getAppComponent().inject(this)
        // The broadcast is kept alive until the send has finished.
        val pendingResult = goAsync()
        GlobalScope.launch {
            try {
                analyticsInteractor.saveInstallReferrer(referrer)
            } finally {
                // This runs even when the send throws, so the broadcast is always released.
                pendingResult.finish()
            }
        }
    }
}
