/*
 * Holds an IAnalytics sink but sends nothing, since ProfileAnalytics declares no events.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.feature.analytics.core.IAnalytics

class ProfileAnalyticsImpl(val analytics: IAnalytics) : ProfileAnalytics
