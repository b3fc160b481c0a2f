package com.priravik.priravik.feature.analytics

import android.content.Context
import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.model.TariffClass

/**
 * Analytics shared by all activities: the no-connection dialog, app minimize and restore, chat
 * messages, the location permission and the ride's time, payment and tariff controls.
 * screen names the activity the event comes from.
 */
interface BaseActivityAnalytics {

    fun trackPositive(screen: String)

    fun trackCall(screen: String)

    fun trackConnectionDialogClosed(screen: String)

    fun trackCancel(screen: String)

    fun trackConnectionLost(screen: String)

    fun trackConnectionRestored(screen: String)

    fun trackStop(context: Context)

    fun trackResume()

    fun trackChatOpened()

    /**
     * permissions and grantResults are the parallel arrays of onRequestPermissionsResult.
     */
    fun trackPermissionResult(permissions: Array<out String>, grantResults: IntArray, screen: String)

    fun trackOrderTimeClick(screen: String)

    fun trackPaymentClick(screen: String)

    /**
     * ride is nullable, so a call with no order at hand is allowed.
     */
    fun trackTariffClick(ride: Order?, screen: String)

    fun openTariffScreen()

    fun openTariffDescription()

    fun selectTariff(tariff: TariffClass?)
}
