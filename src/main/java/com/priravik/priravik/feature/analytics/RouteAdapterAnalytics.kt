package com.priravik.priravik.feature.analytics

/**
 * Analytics of the route list: opening and clearing the meet point comment of a point.
 */
interface RouteAdapterAnalytics {

    /**
     * Neither event names the point.
     */
    fun trackCommentOpened()

    fun trackCommentCleared()
}
