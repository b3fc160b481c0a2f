/*
 * Contract for reporting device hardware and system details from a Context.
 */
package com.priravik.priravik.feature.analytics

import android.content.Context

interface CommonAnalytics {
    fun trackDeviceInfo(context: Context)
}
