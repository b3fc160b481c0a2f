package com.priravik.priravik.domain.interactor

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

/**
 * The periodic trips refresh: each pass asks the interactor for fresh trips, which saves them and
 * notifies the trips listeners, and the loop runs until its job is cancelled.
 */
class TripsUpdatesRunnable(private val interactor: TripsInteractor) {

    /**
     * Cancelling the job also ends the loop mid-pause, since delay throws on cancellation.
     */
    suspend fun actionsLoop() {
        while (coroutineContext.isActive) {
            // A failed pass is skipped; the next one runs after the same pause.
            runCatching { interactor.getTrips(true) }
            delay(UPDATE_INTERVAL_MILLIS)
        }
    }

    companion object {
        /**
         * Ten seconds from the end of one pass to the start of the next, so a slow pass lengthens
         * the period.
         */
        private const val UPDATE_INTERVAL_MILLIS = 10_000L
    }
}
