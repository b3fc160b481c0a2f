package com.priravik.priravik.feature.analytics

/**
 * Analytics of the splash screen: first open, back and permission results.
 */
interface SplashScreenAnalytics {

    fun trackOpened()

    fun trackBack()

    /**
     * One permission and its result, as paired in onRequestPermissionsResult.
     */
    fun trackPermissionResult(permission: String, grantResult: Int, screen: String)
}
