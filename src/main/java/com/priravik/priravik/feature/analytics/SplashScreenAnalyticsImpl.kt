package com.priravik.priravik.feature.analytics

import android.content.pm.PackageManager
import com.priravik.priravik.feature.analytics.core.AnalyticsParams
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.util.AppState

class SplashScreenAnalyticsImpl(
    val analytics: IAnalytics
) : SplashScreenAnalytics {

    override fun openScreen() {
        // The flag is cleared before tracking, so "first_open_custom" fires only once even if
        // openScreen is called again.
        if (AppState.isFirstOpen()) {
            AppState.setFirstOpen(false)
            analytics.track("first_open_custom")
        }
        analytics.track("pSplashScreenOpen")
    }

    override fun backPress() {
        analytics.track("bSplashBack")
    }

    override fun permissionResult(permission: String, grantResult: Int, screen: String) {
        // An empty permission string sends nothing; any result other than PERMISSION_GRANTED,
        // denied included, is reported as "no".
        if (permission.isNotEmpty()) {
            analytics.track(
                "bPermission",
                AnalyticsParams.builder.build(
                    mutableMapOf(),
                    "type" to permission,
                    "button" to if (grantResult == PackageManager.PERMISSION_GRANTED) "yes" else "no",
                    "name" to screen,
                )
            )
        }
    }

}
