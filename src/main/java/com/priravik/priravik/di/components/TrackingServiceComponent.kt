/*
 * Declares a component contract whose single inject method takes a TrackingService.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.services.tracking.TrackingService

interface TrackingServiceComponent {
    fun inject(trackingService: TrackingService)
}
