/*
 * Declares a component contract whose single inject method takes a TripsFragment.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.main.trips.TripsFragment

interface TripsFragmentComponent {
    fun inject(tripsFragment: TripsFragment)
}
