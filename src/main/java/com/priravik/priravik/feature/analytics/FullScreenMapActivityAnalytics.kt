package com.priravik.priravik.feature.analytics

/**
 * Analytics of the full-screen map: the location (handlePermissionResult) and storage
 * (handleLocationPermissionResult) permission results.
 */
interface FullScreenMapActivityAnalytics {

    /**
     * permissions and grantResults are read pairwise, by index, as in onRequestPermissionsResult.
     */
    fun handlePermissionResult(permissions: Array<String>, grantResults: IntArray, screen: String)

    fun handleLocationPermissionResult(permissions: Array<String>, grantResults: IntArray, screen: String)
}
