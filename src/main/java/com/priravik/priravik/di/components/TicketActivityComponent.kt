/*
 * Declares a component contract whose single inject method takes a TicketActivity.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.ticket.TicketActivity

interface TicketActivityComponent {
    fun inject(activity: TicketActivity)
}
