/*
 * Writes each event name to the Crashlytics log; the two shorter overloads delegate to the
 * map-taking one.
 */
package com.priravik.priravik.feature.analytics.core

import android.os.Bundle

class CrashlyticsImpl constructor() : IAnalytics {

    override fun trackEvent(name: String) {
        trackEvent(name, null)
    }

    override fun trackEvent(name: String, paramName: String, paramValue: String?) {
        trackEvent(name, mapOf(paramName to paramValue.orEmpty()))
    }

    override fun trackEvent(name: String, params: Map<String, String>?) {
        val data = Bundle()
        // Entries with an empty key or an empty value are left out of the bundle.
        params?.forEach { (paramName, paramValue) ->
            if (paramName.isNotEmpty() && paramValue.isNotEmpty()) {
                data.putString(paramName, paramValue)
            }
        }

        // Any Throwable from the log call is swallowed, so tracking never throws to the caller.
        try {
            com.crashlytics.android.Crashlytics.log(name)
        } catch (ex: Throwable) {
            //ignore
        }
    }
}
