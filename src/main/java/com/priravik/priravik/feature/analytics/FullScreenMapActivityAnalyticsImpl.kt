/*
 * Reports permission-dialog outcomes as one "bPermission" analytics event whose parameters give
 * the permission, the answer and the screen name. Both handlers build the same parameters the same
 * way.
 */
package com.priravik.priravik.feature.analytics

import android.content.pm.PackageManager
import com.priravik.priravik.feature.analytics.core.AnalyticsParams
import com.priravik.priravik.feature.analytics.core.IAnalytics

class FullScreenMapActivityAnalyticsImpl(val analytics: IAnalytics) :
    FullScreenMapActivityAnalytics {

    /**
     * Only the first permission and first result are reported; a missing permission name becomes
     * "?", and PERMISSION_GRANTED maps to "yes" while any other result maps to "no".
     */
    override fun handlePermissionResult(permissions: Array<String>, grantResults: IntArray, screen: String) {
        analytics.trackEvent(
            "bPermission",
            AnalyticsParams.build(
                LinkedHashMap(),
                "type" to permissions.getOrElse(0) { "?" },
                "button" to if (grantResults[0] == PackageManager.PERMISSION_GRANTED) "yes" else "no",
                "name" to screen,
            )
        )
    }

    /**
     * Sends the same "bPermission" event and parameters as handlePermissionResult, so the two are
     * told apart only by the permission name.
     */
    override fun handleLocationPermissionResult(permissions: Array<String>, grantResults: IntArray, screen: String) {
        analytics.trackEvent(
            "bPermission",
            AnalyticsParams.build(
                LinkedHashMap(),
                "type" to permissions.getOrElse(0) { "?" },
                "button" to if (grantResults[0] == PackageManager.PERMISSION_GRANTED) "yes" else "no",
                "name" to screen,
            )
        )
    }
}
