/*
 * Declares the main screen's presenter, which opens trips, changes the city, watches trip changes
 * and creates orders from a past trip, a deep link or an intent.
 */
package com.priravik.priravik.feature.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import kotlinx.coroutines.Job

interface MainPresenter {
    /**
     * Keeps the trip to open; handleNavigation opens it.
     */
    fun openTripDetails(tripId: Long)

    fun changeCityFromDialog()

    fun startListenTripsChanges()

    fun stopListenTripsChanges()

    /**
     * Suspends, so it can be called only from a coroutine or another suspending function.
     */
    suspend fun hasActiveOrders(includePreliminary: Boolean): Boolean

    fun updateCity()

    fun handleNavigation()

    fun openTrip(activity: Activity, bundle: Bundle?)

    /**
     * Returns true when the action was handled here.
     */
    fun handleDeepLinkAction(action: String, uri: Uri): Boolean

    fun canCloseApp(): Boolean

    suspend fun createOrderFromTrip(tripId: Long, repeat: Boolean)

    /**
     * fromGoogle defaults to false, and the caller can join or cancel the returned Job.
     */
    fun createOrderFromDeepLink(deepLink: Uri, fromGoogle: Boolean = false): Job

    fun createOrderFromIntent(intent: Intent): Job
}
