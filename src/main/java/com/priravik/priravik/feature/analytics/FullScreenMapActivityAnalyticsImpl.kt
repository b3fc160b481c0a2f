package com.priravik.priravik.feature.analytics

import android.content.pm.PackageManager
import com.priravik.priravik.feature.analytics.core.AnalyticsParams
import com.priravik.priravik.feature.analytics.core.IAnalytics

class FullScreenMapActivityAnalyticsImpl(val analytics: IAnalytics) :
    FullScreenMapActivityAnalytics {

    /**
     * A missing permission name is reported as "?", but grantResults[0] is read unguarded, so an
     * empty results array throws.
     */
    override fun locationPermission(permissions: Array<String>, grantResults: IntArray, screen: String) {
        analytics.track(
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
     * Sends the same "bPermission" event and parameters as locationPermission, so the two are told
     * apart only by the permission name.
     */
    override fun storagePermission(permissions: Array<String>, grantResults: IntArray, screen: String) {
        analytics.track(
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
