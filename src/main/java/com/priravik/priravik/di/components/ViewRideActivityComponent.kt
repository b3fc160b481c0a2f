/*
 * Declares a single inject method that accepts a ViewRideActivity and returns nothing.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.ui.activities.ViewRideActivity

interface ViewRideActivityComponent {
    fun inject(activity: ViewRideActivity)
}
