/*
 * Sends the install referrer, with the advertising and AppsFlyer ids read from AppState, to the
 * server, then sets a handled flag so later calls skip sending.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.api.Api
import com.priravik.priravik.util.AppState

class AnalyticsInteractorImpl(private val serverApi: Api) : AnalyticsInteractor {
    override fun hasInstallReferrer() = AppState.isInstallReferrerHandled()

    override suspend fun saveInstallReferrer(referrer: String, responseCode: Int, installBeginTimestampSeconds: Long, referrerClickTimestampSeconds: Long) {
        if (!hasInstallReferrer()) {
            val adId = AppState.getAdvertisingId()
            val afId = AppState.getAppsFlyerUid()

            serverApi.sendInstallReferrer(referrer, installBeginTimestampSeconds, referrerClickTimestampSeconds, responseCode, adId, afId)
            // Set only after the send returns, so a send that throws leaves the flag clear and a
            // later call tries again.
            AppState.setInstallReferrerHandled(true)
        }
    }
}
