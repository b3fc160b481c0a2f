/*
 * Sends events to Firebase Analytics using the instance obtained from the constructor's context.
 * Params are copied into a Bundle, leaving out entries with an empty key or value, and the bundle
 * is logged under the event name. For "USER_INFO", each copied entry is also stored as a user
 * property first.
 */
package com.priravik.priravik.feature.analytics.core

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsImpl constructor(context: Context) : IAnalytics {

    private val mAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    override fun trackEvent(name: String) {
        trackEvent(name, null)
    }

    override fun trackEvent(name: String, paramName: String, paramValue: String?) {
        trackEvent(name, mapOf(paramName to paramValue.orEmpty()))
    }

    override fun trackEvent(name: String, params: Map<String, String>?) {
        val data = Bundle()
        params?.forEach { (paramName, paramValue) ->
            if (paramName.isNotEmpty() && paramValue.isNotEmpty()) {
                data.putString(paramName, paramValue)
            }
        }

        try {
            // For example, {"user" to "42", "city" to ""} sets only the "user" property. It then
            // logs "USER_INFO" with that one-entry bundle.
            if (name.equals("USER_INFO")) {
                for (key in data.keySet()) {
                    mAnalytics.setUserProperty(key, data.getString(key));
                }
                mAnalytics.logEvent(name, data);
            } else {
                mAnalytics.logEvent(name, data)
            }
        } catch (ex: Throwable) {
            //ignore
        }
    }
}
