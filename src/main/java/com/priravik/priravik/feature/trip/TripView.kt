/*
 * What the trip screen offers its presenter: closing, loading, errors and messages, the button,
 * the trip list or its empty state, and tickets.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.feature.injection.BaseView
import com.priravik.priravik.model.SupportTicket

interface TripView : BaseView {
    fun close()

    fun setLoading(loading: Boolean)

    fun showError()

    fun setButtonEnabled(enabled: Boolean)

    fun showMessage(message: String?)

    fun showEmptyTrips()

    fun openTicket(ticket: SupportTicket)

    fun showTripList()
}
