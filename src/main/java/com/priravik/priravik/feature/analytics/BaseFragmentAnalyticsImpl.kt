/*
 * Sends one bPermission event through IAnalytics describing a permission request result: the first
 * permission, yes or no for its grant, and the screen name.
 */
package com.priravik.priravik.feature.analytics

import android.content.pm.PackageManager
import com.priravik.priravik.feature.analytics.core.AnalyticsParams
import com.priravik.priravik.feature.analytics.core.IAnalytics

class BaseFragmentAnalyticsImpl(
    private val analytics: IAnalytics
) : BaseFragmentAnalytics {
    override fun trackLocationPermission(permissions: Array<out String>, grantResults: IntArray, screen: String) {
        // Only index 0 of each array counts; with no permissions, type is sent as "?".
        analytics.trackEvent("bPermission", AnalyticsParams.build(LinkedHashMap(),
                "type" to if (permissions.isNotEmpty()) permissions[0] else "?",
                "button" to if (grantResults[0] == PackageManager.PERMISSION_GRANTED) "yes" else "no",
                "name" to screen))
    }
}
