/*
 * Declares inject for BaseService, plus an operator that turns a TrackingServiceModule into a
 * TrackingServiceComponent.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.di.modules.TrackingServiceModule
import com.priravik.priravik.feature.injection.BaseService

interface ServiceComponent {
    fun inject(service: BaseService)

    operator fun plus(module: TrackingServiceModule): TrackingServiceComponent
}
