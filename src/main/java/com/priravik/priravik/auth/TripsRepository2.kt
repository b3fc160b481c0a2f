/*
 * Keeps trip orders in local storage and caches a count of the visible ones, as chosen by
 * OrderListUtils.copyVisible, under ACTIVE_RIDES_COUNT in the memory cache. That count is
 * refreshed on clear, on saving a non-null list, on deleting a found trip and on every full read.
 * getTrip reads a single order and leaves the count untouched.
 */
package com.priravik.priravik.auth

import com.priravik.priravik.cache.util.OrderListUtils
import com.priravik.priravik.cache.memory.MemoryCache
import com.priravik.priravik.domain.ride.Order

class TripsRepository2(private val localDataSource: CacheStorage,
                       private val memoryCache: MemoryCache) : TripsRepository {

    override fun deleteAllTrips() {
        localDataSource.clearRides()
        memoryCache.put("ACTIVE_RIDES_COUNT", 0)
    }

    override fun saveTrips(trips: List<Order>?, cityId: Int?) {
        // A null list leaves both storage and the cached count unchanged.
        if (trips != null) {
            localDataSource.setRides(trips, cityId)
            memoryCache.put("ACTIVE_RIDES_COUNT", OrderListUtils.copyVisible(trips).size)
        }
    }

    override fun deleteTrip(tripId: Long) {
        val ride = localDataSource.getRideById(tripId)
        // An unknown id does nothing, so the count is not refreshed.
        if (ride != null) {
            localDataSource.updateRide(ride)
            // The count is recomputed from a fresh read of storage.
            memoryCache.put("ACTIVE_RIDES_COUNT", OrderListUtils.copyVisible(localDataSource.getRides()).size)
        }
    }

    override fun getTrips(): List<Order> {
        val trips = localDataSource.getRides()
        memoryCache.put("ACTIVE_RIDES_COUNT", OrderListUtils.copyVisible(trips).size)
        return trips
    }

    override fun getTrip(tripId: Long): Order? {
        return localDataSource.getRideById(tripId)
    }
}
