/*
 * Defines meet point lookup for an address: a cached read and an asynchronous refresh.
 */
package com.priravik.priravik.feature.other.meetpoint

import com.priravik.priravik.model.Address

interface MeetPointPresenter {

    fun getCachedMeetPoints(point: Address?): List<String>
    fun updateMeetPoints(point: Address?)
}
