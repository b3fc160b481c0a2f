/*
 * Declares a single callback for reporting a permission request's outcome with a screen name.
 */
package com.priravik.priravik.feature.analytics

interface BaseFragmentAnalytics {
    fun trackLocationPermission(permissions: Array<out String>, grantResults: IntArray, screen: String)
}
