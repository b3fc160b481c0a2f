/*
 * Declares what the main screen shows for its presenter: a badge count, the city, tabs and a trip.
 */
package com.priravik.priravik.feature.main

import android.os.Bundle
import com.priravik.priravik.feature.injection.BaseView
import com.priravik.priravik.model.City

interface MainView : BaseView {
    fun showBadge(count: Int)

    fun updateCity(city: City)

    fun openCitiesActivity()

    fun openOrderTab()

    fun openTripsTab()

    fun openTrip(bundle: Bundle?)
}
