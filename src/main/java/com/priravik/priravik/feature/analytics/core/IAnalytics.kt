package com.priravik.priravik.feature.analytics.core

/**
 * One analytics sink: an event by name, alone, with one parameter or with a map of parameters.
 */
interface IAnalytics {

    fun trackEvent(name: String)

    /**
     * A null paramValue is accepted here.
     */
    fun trackEvent(name: String, paramName: String, paramValue: String?)

    fun trackEvent(name: String, params: Map<String, String>?)
}
