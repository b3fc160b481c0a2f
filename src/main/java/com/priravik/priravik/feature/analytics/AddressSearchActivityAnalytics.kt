/*
 * Declares the hooks the address search screen calls as the user types, moves the map, picks an
 * address or answers a permission prompt.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.model.Address

/**
 * Analytics of the address search screen: search text, list and map choice, back and permissions.
 */
interface AddressSearchActivityAnalytics {

    fun trackScreenOpen()

    fun trackHomeClick()

    fun trackMapMove(forceTrack: Boolean)

    fun trackSelectClick(prevAddress: Address, cityId: Int)

    fun trackSearchFocus(hasFocus: Boolean)

    fun trackBack(prevAddress: Address?, cityId: Int, exitScreen: Boolean)

    fun trackVoiceSearch()

    fun trackAddressSelected(address: Address, allAddresses: List<Address>)

    fun trackAddressChosen()

    fun trackNothingFound(query: String)

    fun trackSearchText(text: String?)

    /**
     * Android hands permissions and grantResults to a permission result callback as index-matched
     * arrays, and they arrive here that way; screen names the caller.
     */
    fun trackLocationPermission(permissions: Array<out String>, grantResults: IntArray, screen: String)

    fun trackStoragePermission(permissions: Array<out String>, grantResults: IntArray, screen: String)

    fun trackNearDrivers(count: Int)

    fun trackHouseNumberHint()
}
