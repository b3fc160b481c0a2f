/*
 * Keeps a local cache of trips (Order objects) in a TripsRepository, keeps it in step with server
 * calls and pushes the cached list to registered listeners. Each successful server action changes
 * the cached order, saves it through saveTrips and notifies listeners on the main thread. A
 * background job running tripsUpdatesRunnable.actionsLoop is kept alive only while at least one
 * listener was registered with forceUpdates set to true. Start, stop and listener delivery all
 * lock on the listener map. getTrips asks the server only when forced and the connection reported
 * by webSocketInteractor is down; otherwise it serves the cache.
 */
package com.priravik.priravik.domain.interactor

import com.priravik.priravik.api.Api
import com.priravik.priravik.auth.AuthDataRepository
import com.priravik.priravik.cache.util.OrderListUtils
import com.priravik.priravik.auth.TripsRepository
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.SuccessMessageResponse
import com.priravik.priravik.domain.ride.Order
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TripsInteractorImpl(val serverApi: Api, val webSocketInteractor: ApiConfig, val authDataRepository: AuthDataRepository, var repository: TripsRepository) : TripsInteractor {
    /**
     * Becomes true on the first getTrips call, so the per-trip refresh of active trips runs once,
     * and again only on forced calls made while disconnected.
     */
    private var initializedTrips = false
    private var tripsUpdatesJob: Job? = null
    /**
     * Stops a second loop from being launched and is reset only by stopTripsUpdates.
     */
    private var isTripsUpdatesActive = false

    /**
     * Runs only if some listener has forceUpdates true and no loop is active. Any earlier job is
     * cancelled before a new one is launched.
     */
    private fun startTripsUpdates() = synchronized(tripsUpdatesListeners) {
        if (tripsUpdatesListeners.any { it.value } && !isTripsUpdatesActive) {
            isTripsUpdatesActive = true
            tripsUpdatesJob?.cancel()
            tripsUpdatesJob = GlobalScope.launch() {
                tripsUpdatesRunnable.actionsLoop()
            }
        }
    }

    /**
     * Listeners registered with forceUpdates false do not keep the loop alive. For example,
     * removing the only true listener while a false one remains still cancels the job.
     */
    private fun stopTripsUpdates() = synchronized(tripsUpdatesListeners) {
        if (tripsUpdatesListeners.none { it.value }) {
            tripsUpdatesJob?.cancel()
            isTripsUpdatesActive = false
        }
    }

    private val tripsUpdatesRunnable = TripsUpdatesRunnable(this)
    /**
     * Maps a trip id to the notification types already sent for it, so each pair reaches the
     * server once.
     */
    private val notifiedTrips = LinkedHashMap<Long, MutableList<String>>()
    /**
     * Maps each listener to its forceUpdates flag. The map also serves as the lock for starting,
     * stopping and notifying.
     */
    private val tripsUpdatesListeners = LinkedHashMap<TripsUpdatesListener, Boolean>()

    /**
     * Adding the same listener again overwrites its flag. The nested startTripsUpdates call
     * re-enters the same monitor, which the JVM allows.
     */
    override fun addTripsUpdatesObserver(listener: TripsUpdatesListener, forceUpdates: Boolean) {
        synchronized(tripsUpdatesListeners) {
            tripsUpdatesListeners[listener] = forceUpdates
            startTripsUpdates()
        }
    }

    override fun removeTripsUpdatesObserver(listener: TripsUpdatesListener) {
        synchronized(tripsUpdatesListeners) {
            tripsUpdatesListeners.remove(listener)
            stopTripsUpdates()
        }
    }

    /**
     * Reads the map without taking its lock.
     */
    override fun isTripsUpdatesObserver(listener: TripsUpdatesListener): Boolean {
        return tripsUpdatesListeners.containsKey(listener)
    }

    override fun getTripsUpdatesObserverCount(): Int {
        return tripsUpdatesListeners.size
    }

    /**
     * Returns false on a null or unsuccessful response. On success it returns true even when the
     * trip is not cached, and in that case the cache is left unchanged.
     */
    override suspend fun confirmDriver(tripId: Long): Boolean {
        val response = serverApi.confirmDriver(tripId)
        response?.let {
            return if (response.isSuccess()) {
                val trip = repository.getTrip(tripId)
                trip?.let {
                    trip.statusCode = "WAIT_CLIENT"
                    saveTrips(listOf(trip), true)
                    notifyTripsUpdatesListeners(getCachedTrips())
                }
                true
            } else {
                false
            }
        } ?: return false
    }

    /**
     * Follows the same pattern as confirmDriver. On success the cached trip is marked
     * CLOSED_CANCEL, and reason is passed to the server as is, possibly null.
     */
    override suspend fun cancelTrip(tripId: Long, reason: KeyValue?): Boolean {
        val response = serverApi.cancelTrip(tripId, reason)
        response?.let {
            return if (response.isSuccess()) {
                val trip = repository.getTrip(tripId)
                trip?.let {
                    trip.statusCode = "CLOSED_CANCEL"
                    saveTrips(listOf(trip), true)
                    notifyTripsUpdatesListeners(getCachedTrips())
                }
                true
            } else {
                false
            }
        } ?: return false
    }

    override suspend fun addWaitTime(tripId: Long): Boolean {
        val response = serverApi.addWaitTime(tripId)
        response?.let {
            return if (response.isSuccess()) {
                val trip = repository.getTrip(tripId)
                trip?.let {
                    // Only the local copy is reset to 0 after the server accepts the extension.
                    trip.extendWaitTimeEx = 0
                    saveTrips(listOf(trip), true)
                    notifyTripsUpdatesListeners(getCachedTrips())
                }
                true
            } else {
                false
            }
        } ?: return false
    }

    /**
     * Returns the server response unchanged and leaves the cache alone.
     */
    override suspend fun callToDriver(tripId: Long): SuccessMessageResponse? {
        return serverApi.callToDriver(tripId)
    }

    override suspend fun deleteTrip(tripId: Long): Boolean {
        val response = serverApi.deleteTrip(tripId)
        response?.let {
            return if (response.isSuccess()) {
                // The cached trip is removed only after the server reports success.
                repository.deleteTrip(tripId)
                notifyTripsUpdatesListeners(getCachedTrips())
                true
            } else {
                false
            }
        } ?: return false
    }

    /**
     * Removes the trip locally without any server call.
     */
    override fun deleteCachedTrip(tripId: Long) {
        repository.deleteTrip(tripId)
        notifyTripsUpdatesListeners(getCachedTrips())
    }

    /**
     * When updateExisting is true, the given trips are merged into the full cached list by
     * orderId. When false, the list is stored as given with the user's active city id. Either way
     * listeners then receive the repository's current list.
     */
    override fun saveTrips(trips: List<Order>, updateExisting: Boolean) {
        if (updateExisting) {
            val cachedTrips = mergeTrips(repository.getTrips(), trips)
            repository.saveTrips(cachedTrips)
        } else
            repository.saveTrips(trips, authDataRepository.getUser().activeOrderInfo.cityId)
        notifyTripsUpdatesListeners(repository.getTrips())
    }

    override suspend fun getTrip(tripId: Long, force: Boolean): Order? {
        if (!force) {
            return repository.getTrip(tripId)
        } else {
            // When the server returns null, the cached copy is deleted and null is returned, so a
            // trip the server no longer knows leaves the cache.
            val trip = serverApi.getTrip(tripId)?.let {
                trip ->
                saveTrips(listOf(trip), true)
                trip
            } ?: let {
                repository.deleteTrip(tripId)
                null
            }
            return trip
        }
    }

    override suspend fun getTrips(force: Boolean): List<Order> {
        val authUser = authDataRepository.getUser()
        // Refreshes, one server call each, the trips that OrderListUtils.filterByType picks from
        // the cache for the user's active city.
        if (!initializedTrips || (!webSocketInteractor.isConnected() && force)) {
            initializedTrips = true
            val cachedTrips = getCachedTrips()
            val activeTrips = OrderListUtils.filterByType(cachedTrips, authUser.activeOrderInfo.cityId, false)
            if (activeTrips.isNotEmpty()) {
                activeTrips.forEach { trip -> getTrip(trip.orderId, true) }
            }
        }

        // When connected or not forced, the cache is returned and re-saved under the active city
        // id.
        if (webSocketInteractor.isConnected() || !force) {
            val trips = getCachedTrips()
            saveTrips(trips, false)
            return trips
        } else {
            // Keeps only trips from other cities, so the server's list takes the place of the
            // active city's trips.
            val cachedTrips = getCachedTrips().filter { it.cityId != authUser.activeOrderInfo.cityId }
            // Any exception or null reply collapses to null here.
            val requestedTrips = kotlin.runCatching {serverApi.getTrips() ?: throw Exception()}.let {
                if (!it.isFailure) it.getOrNull() else null
            }

            val newCachedTrips = mergeTrips(cachedTrips, requestedTrips)
            // On success the merged list is stored directly. On failure mergeTrips returns the
            // other-city trips unchanged, and saving them with updateExisting true leaves the
            // repository's contents as they were.
            val needToUpdateCache = requestedTrips != null
            saveTrips(newCachedTrips, !needToUpdateCache)
            return newCachedTrips
        }
    }

    /**
     * Returns a new list, which is empty when the repository returns null.
     */
    override fun getCachedTrips(): List<Order> {
        val cachedTrips = ArrayList<Order>()
        repository.getTrips()?.let { trips ->
            cachedTrips.addAll(trips)
        }

        return cachedTrips
    }

    /**
     * Keeps cached order and replaces each cached trip with its requested version. For example,
     * cached [1, 2 closed] and requested [2 closed, 3] give [1, 3, 2]: trip 3 is new, so it goes
     * before the first closed entry.
     */
    private fun mergeTrips(cachedTrips: List<Order>?, requestedTrips: List<Order>?): List<Order> {
        val mergedTrips = ArrayList<Order>()
        if (cachedTrips != null) {
            if (requestedTrips != null) {
                for (cachedTrip in cachedTrips) {
                    mergedTrips.add(requestedTrips.find { cachedTrip.orderId == it.orderId } ?: cachedTrip)
                }

                val addTrips = ArrayList<Order>()
                for (requestedTrip in requestedTrips) {
                    // The elvis operator acts only as a branch: a requested trip is queued only
                    // when no merged trip has its orderId.
                    mergedTrips.find { requestedTrip.orderId == it.orderId } ?: addTrips.add(requestedTrip)
                }

                // New trips go before the first closed one
                if (addTrips.isNotEmpty()) {
                    val firstClosedIndex = mergedTrips.indexOfFirst { it -> it.isClosed }
                    if (firstClosedIndex >= 0)
                        mergedTrips.addAll(firstClosedIndex, addTrips)
                    else
                        mergedTrips.addAll(addTrips)
                }
            } else
                mergedTrips.addAll(cachedTrips)
        } else
            mergedTrips.addAll(requestedTrips ?: listOf())

        return mergedTrips
    }

    override suspend fun notify(tripId: Long, type: String) {
        synchronized(notifiedTrips) {
            val list = notifiedTrips[tripId]
            list?.let {
                // A repeated trip and type pair returns here without a second server call.
                if (list.contains(type)) {return}
                else list.add(type)
            } ?: let {
                notifiedTrips[tripId] = mutableListOf<String>().also { it.add(type) }
            }

            // Fire-and-forget: the empty handler swallows any failure, and the request runs after
            // the lock is released.
            GlobalScope.launch(CoroutineExceptionHandler { _, _ -> }) {
                serverApi.notify(tripId, type)
            }
        }
    }

    /**
     * When the type is recorded, the whole entry for the trip is dropped, along with every other
     * type stored for it.
     */
    override fun removeNotifyEvent(tripId: Long, type: String) {
        synchronized(notifiedTrips) {
            val list = notifiedTrips[tripId]
            list?.let {
                if (list.contains(type)) {
                    notifiedTrips.remove(tripId)
                    return
                }
            }
        }
    }

    private fun notifyTripsUpdatesListeners(trips: List<Order>?) {
        // Runs on the main dispatcher with errors swallowed. Each listener gets its own copy, and
        // null is passed through as null.
        GlobalScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, _ -> }) {
            synchronized(tripsUpdatesListeners) {
                tripsUpdatesListeners.entries.forEach { listener ->
                    listener.key.onUpdatedTrips(trips?.toList())
                }
            }
        }
    }

    companion object {
        /**
         * Lets callers delete a cached trip without waiting for it, on a global coroutine whose
         * errors are ignored.
         */
        @JvmStatic
        fun deleteCachedTrip(interactor: TripsInteractor, tripId: Long) {
            GlobalScope.launch(CoroutineExceptionHandler { _, _ -> }) {
                interactor.deleteCachedTrip(tripId)
            }
        }
    }
}
