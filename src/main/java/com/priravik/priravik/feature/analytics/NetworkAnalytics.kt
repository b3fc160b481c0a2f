/*
 * Contract for reporting a failed network action along with the error and connectivity state.
 */
package com.priravik.priravik.feature.analytics

import android.content.Context
import com.priravik.priravik.api.Action

interface NetworkAnalytics {

    fun trackNetworkRequestError(context: Context, action: Action, hasConnection: Boolean, error: Throwable)

}
