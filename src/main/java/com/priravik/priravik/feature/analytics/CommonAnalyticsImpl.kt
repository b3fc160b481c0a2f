/*
 * Gathers CPU, OpenGL, screen, memory, locale and OS details through DeviceInfo and reports them
 * as a single DEVICE_INFO event; any Throwable raised while gathering, building or sending is
 * caught and dropped, so none reaches the caller.
 */
package com.priravik.priravik.feature.analytics

import android.content.Context
import com.priravik.priravik.feature.analytics.core.AnalyticsParams
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.struct.DeviceInfo

class CommonAnalyticsImpl(private val analytics: IAnalytics) : CommonAnalytics {
    override fun trackDeviceInfo(context: Context) {
        try {
            val deviceInfo = DeviceInfo.get(context)
            // Parameters go into a LinkedHashMap, which keeps the listed order; totalMemory is
            // divided by 1,000,000 so it is sent in millions of DeviceInfo's unit, and
            // screenResolution is stringified with toString.
            val params = AnalyticsParams.build(
                    LinkedHashMap(),
                    "cpuAbi" to deviceInfo.cpuAbi,
                    "cpuModel" to deviceInfo.cpuModel,
                    "cpuHardware" to deviceInfo.cpuHardware,
                    "openGlVersion" to deviceInfo.openGlVersion,
                    "screenResolution" to deviceInfo.screenResolution.toString(),
                    "screenSize" to deviceInfo.screenSize,
                    "totalMemory" to (deviceInfo.totalMemory / 1000_000).toString(),
                    "systemLocale" to deviceInfo.systemLocale,
                    "systemVersion" to deviceInfo.systemVersion
            )
            analytics.trackEvent("DEVICE_INFO", params)
        } catch (ignore: Throwable) {
        }
    }
}
