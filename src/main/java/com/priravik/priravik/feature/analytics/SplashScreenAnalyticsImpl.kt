/*
 * Reports splash-screen events to IAnalytics. trackOpened reads and clears the shared AppState
 * first-open flag, so the one-time event depends on state outside this instance. Permission
 * results become one event with parameters.
 */
package com.priravik.priravik.feature.analytics

import android.content.pm.PackageManager
import com.priravik.priravik.feature.analytics.core.AnalyticsParams
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.util.AppState

class SplashScreenAnalyticsImpl(
    val analytics: IAnalytics
) : SplashScreenAnalytics {

    override fun trackOpened() {
        // The flag is cleared before tracking, so "first_open_custom" fires only once even if
        // trackOpened is called again.
        if (AppState.isFirstOpen()) {
            AppState.setFirstOpen(false)
            analytics.trackEvent("first_open_custom")
        }
        analytics.trackEvent("pSplashScreenOpen")
    }

    override fun trackBack() {
        analytics.trackEvent("bSplashBack")
    }

    override fun trackPermissionResult(permission: String, grantResult: Int, screen: String) {
        // An empty permission name sends nothing.
        if (permission.isNotEmpty()) {
            // Any grantResult other than PERMISSION_GRANTED, such as PERMISSION_DENIED, is
            // reported as "no".
            analytics.trackEvent(
                "bPermission",
                AnalyticsParams.build(
                    mutableMapOf(),
                    "type" to permission,
                    "button" to if (grantResult == PackageManager.PERMISSION_GRANTED) "yes" else "no",
                    "name" to screen,
                )
            )
        }
    }

}
