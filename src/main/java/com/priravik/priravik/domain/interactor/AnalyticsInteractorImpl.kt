package com.priravik.priravik.domain.interactor

import com.priravik.priravik.api.Api
import com.priravik.priravik.util.ConfigManager

class AnalyticsInteractorImpl(private val serverApi: Api) : AnalyticsInteractor {
    override fun hasInstallReferrer() = ConfigManager.isInstallReferrerHandled()

    /**
     * Runs at most once: the handled flag is set only after the send returns.
     */
    override suspend fun saveInstallReferrer(referrer: String, responseCode: Int, installBeginTimestampSeconds: Long, referrerClickTimestampSeconds: Long) {
        if (!hasInstallReferrer()) {
            val adId = ConfigManager.getAdvertisingId()
            val afId = ConfigManager.getAppsFlyerUid()

            // If this call throws, the flag stays unset and a later call retries the send.
            serverApi.sendInstallReferrer(referrer, installBeginTimestampSeconds, referrerClickTimestampSeconds, responseCode, adId, afId)
            ConfigManager.setInstallReferrerHandled(true)
        }
    }
}
