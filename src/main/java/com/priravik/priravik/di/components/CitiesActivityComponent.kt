/*
 * Declares a component contract whose single inject method takes a CitiesActivity.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.cities.CitiesActivity

interface CitiesActivityComponent {
    fun inject(activity: CitiesActivity)
}
