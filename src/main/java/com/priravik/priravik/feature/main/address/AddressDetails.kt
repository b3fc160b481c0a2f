package com.priravik.priravik.feature.main.address

/**
 * Identifies an address for the meet points cache.
 */
data class AddressDetails(val addressId: Int?, val streetId: Int?, val house: String?)
