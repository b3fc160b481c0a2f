/*
 * Contract for sending install referrer data once and checking whether it was already handled.
 */
package com.priravik.priravik.domain.interactor

interface AnalyticsInteractor {
    suspend fun saveInstallReferrer(referrer: String, responseCode: Int = 0, installBeginTimestampSeconds: Long = 0, referrerClickTimestampSeconds: Long = 0)
    fun hasInstallReferrer(): Boolean
}
