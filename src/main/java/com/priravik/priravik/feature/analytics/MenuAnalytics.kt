/*
 * Contract for analytics events raised from the menu.
 */
package com.priravik.priravik.feature.analytics

interface MenuAnalytics {

    fun callCenterClick()
}
