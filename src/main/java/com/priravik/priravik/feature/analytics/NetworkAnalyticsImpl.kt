/*
 * Reports a failed network request as one "sFailedRequest" event through the injected IAnalytics.
 * The single method puts connectivity, the error text, the mobile network code, the request method
 * and the top screen's short name into one parameter map.
 */
package com.priravik.priravik.feature.analytics

import android.content.Context
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.Action
import com.priravik.priravik.feature.analytics.core.AnalyticsParams
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.util.PriravikUtils
import ru.priravik.tools.DeviceIdProvider

class NetworkAnalyticsImpl(private val analytics: IAnalytics) : NetworkAnalytics {

    override fun trackNetworkRequestError(context: Context,
                                          action: Action,
                                          hasConnection: Boolean,
                                          error: Throwable) {
        // "st_net" is "1" with a connection and "0" without. A null action.method is sent as an
        // empty string. The screen name is read through the application context rather than the
        // passed context.
        analytics.trackEvent("sFailedRequest",
                AnalyticsParams.build(hashMapOf(),
                        "st_net" to if (hasConnection) "1" else "0",
                        "error" to error.toString(),
                        "mnc" to DeviceIdProvider.getMnc(context).toString(),
                        "method" to action.method.orEmpty(),
                        "screen" to PriravikUtils.getTopActivityShortName(PriravikApplication.getAppContext())))
    }
}
