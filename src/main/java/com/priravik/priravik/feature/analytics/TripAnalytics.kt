/*
 * Declares the trip screen's analytics hooks and holds no logic. Most methods take the current
 * ride as a nullable Order, so a null ride is allowed. The rest pass only what their event needs:
 * a flag, a cancel reason, a dialog, a text or the raw permission results.
 */
package com.priravik.priravik.feature.analytics

import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.domain.ride.PayDialog
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.PaymentMethod

/**
 * Analytics of the trip screen, for an active ride (tracking) and a closed one (details).
 */
interface TripAnalytics {

    fun openScreen(ride: Order?, force: Boolean)

    /**
     * Takes the permission and grant arrays as given, in the same shape as
     * FullScreenMapActivityAnalytics, plus a screen name.
     */
    fun locationPermission(permissions: Array<String>, grantResults: IntArray, screen: String)

    fun storagePermission(permissions: Array<String>, grantResults: IntArray, screen: String)

    fun showServicesDialog(autoStart: Boolean, dialog: PayDialog?)

    fun servicesDialogOk(ride: Order?)

    fun servicesDialogCancel(ride: Order?)

    fun cancelOrder(reason: KeyValue?)

    fun changePayToDriverButtonVisibility(ride: Order?)

    fun cancelOrderOk(ride: Order?, success: Boolean)

    fun cancelOrderError()

    fun addTimeCancelOrder()

    fun addTimeOk(ride: Order?)

    fun openEditRideScreen()

    fun openReviewRideScreen()

    fun openFullMapScreen(ride: Order?, hasDriverLocation: Boolean)

    fun repeatRideClick(ride: Order?, paymentMethod: PaymentMethod?, reverse: Boolean)

    /**
     * Gets both the old and the new ride, so an implementation can compare them; either may be
     * null.
     */
    fun updateRide(oldRide: Order?, newRide: Order?)

    fun showAddTimeDialog(ride: Order?)

    fun showSpecifyPointPanel(ride: Order?)

    fun specifyPointPanelOk(ride: Order?)

    fun specifyPointPanelNo(ride: Order?)

    fun showPlayMarketReviewPanel(ride: Order?)

    fun gotoPlayMarket(ride: Order?)

    fun showReviewRidePanel(ride: Order?)

    fun showWarningPanel(ride: Order?, text: String?)

    fun hideWarningPanel(ride: Order?)

    fun shareOrderClick(ride: Order?)

    fun addToFavoritesClick(ride: Order?)

    fun callCenterNumberClick(ride: Order?)

    fun receiptClick(ride: Order?)

    fun removeOrderClick(ride: Order?)

    fun removeOrderOk(ride: Order?)

    fun receiptSended(ride: Order?)

    fun cancelOrderClick(ride: Order?)

    fun chatClick(ride: Order?)

    fun callToDriverClick(ride: Order?)

    fun callToDriverOk(ride: Order?)

    fun feedbackClick(ride: Order?)

    /**
     * The review's direction comes as the like flag rather than through separate methods.
     */
    fun reviewClick(like: Boolean, ride: Order?)

    fun pay2DriverClick(ride: Order?)

    fun pay2DriverSms(ride: Order?)

    fun pay2DriverUssd(ride: Order?)

    fun editOrderClick(ride: Order?)
}
