/*
 * Fetches meet points for an address from the server API and keeps each result in memory for later
 * reads until the cache is cleared.
 */
package com.priravik.priravik.feature.main.address

import com.priravik.priravik.api.Api
import java.util.concurrent.ConcurrentHashMap

class AddressInteractorImpl(private val serverApi: Api) : AddressInteractor {

    /**
     * Keyed by the three lookup arguments; ConcurrentHashMap allows reads and writes from
     * different threads at once.
     */
    private val cachedMeetPoints: MutableMap<AddressDetails, List<String>?> = ConcurrentHashMap()

    override fun clearCachedMeetPoints() {
        cachedMeetPoints.clear()
    }

    override fun getCachedMeetPoints(addressId: Int?, streetId: Int?, house: String?): List<String>? {
        return cachedMeetPoints[AddressDetails(addressId, streetId, house)]
    }

    override suspend fun getMeetPoints(addressId: Int?, streetId: Int?, house: String?): List<String>? {
        val meetPoints = serverApi.meetPoints(addressId, streetId, house)
        // Written only after the request returns, so a failed call leaves any earlier entry in
        // place.
        cachedMeetPoints[AddressDetails(addressId, streetId, house)] = meetPoints
        return meetPoints
    }
}
