/*
 * Sends whitelisted events to the AppsFlyer SDK when PriravikUtils.isKnownBrand() is true. The
 * init block fetches the AppsFlyerLib instance and keeps the context only for such a brand.
 * Otherwise both fields stay null, and the safe calls below do nothing. The overloads all lead to
 * the map version. There, "USER_INFO" with params sets up the user, and every other case logs a
 * plain event.
 */
package com.priravik.priravik.feature.analytics.core

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.priravik.priravik.util.AppState
import com.priravik.priravik.util.PriravikUtils
import java.util.HashMap
import java.util.UUID

class AppsFlyerAnalyticsImpl constructor(context: Context) : IAnalytics {

    private var mAnalytics: AppsFlyerLib? = null
    private var mContext: Context? = null

    init {
        if (PriravikUtils.isKnownBrand()) {
            mAnalytics = AppsFlyerLib.getInstance()
            mContext = context
        }
    }

    override fun trackEvent(name: String) {
        trackEvent(name, null)
    }

    override fun trackEvent(name: String, paramName: String, paramValue: String?) {
        trackEvent(name, mapOf(paramName to paramValue.orEmpty()))
    }

    override fun trackEvent(name: String, params: Map<String, String>?) {
        if (PriravikUtils.isKnownBrand() && isAllowedEvent(name)) {
            if (params != null) {
                // With non-null params, "USER_INFO" is never logged as an event; it only sets
                // additional data and the customer user ID. With null params it falls through to
                // the plain event call like any other name.
                if (name == "USER_INFO") {
                    mAnalytics?.setAdditionalData(HashMap(params))
                    val userData = params["user"]
                    // The fallback order is the "user" value, then a non-empty registration token,
                    // then a fresh random UUID. Each call that reaches the UUID branch produces a
                    // different ID.
                    if (userData != null && userData.isNotEmpty()) {
                        mAnalytics?.setCustomerUserId(userData)
                    } else {
                        mAnalytics?.setCustomerUserId(AppState.getRegistrationToken()?.takeIf { it.isNotEmpty() }
                                ?: UUID.randomUUID().toString())
                    }
                    return
                } else {
                    mAnalytics?.trackEvent(mContext, name, HashMap())
                    return
                }
            }
            // This line is reached only when params is null, and it sends the name with an empty
            // value map.
            mAnalytics?.trackEvent(mContext, name, HashMap())
        }
    }

    private fun isAllowedEvent(name: String): Boolean {
        return when (name) {
            "bOrder",
            "first_open_custom",
            "session_start_custom",
            "USER_INFO",
            "sLoginReady",
            "sOrderCancel" -> true
            else -> false
        }
    }
}
