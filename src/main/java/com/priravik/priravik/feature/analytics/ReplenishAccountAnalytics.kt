/*
 * Declares a single callback for reporting a replenishment click.
 */
package com.priravik.priravik.feature.analytics

interface ReplenishAccountAnalytics {
    fun replenishmentClick()
}
