package com.priravik.priravik.feature.main.address

interface AddressInteractor {
    /**
     * Afterwards getCachedMeetPoints returns null until meet points are loaded again.
     */
    fun clearCachedMeetPoints()

    /**
     * The meet points last loaded for this address, or null when none were loaded.
     */
    fun getCachedMeetPoints(addressId: Int?, streetId: Int?, house: String?): List<String>?

    suspend fun getMeetPoints(addressId: Int?, streetId: Int?, house: String?): List<String>?
}
