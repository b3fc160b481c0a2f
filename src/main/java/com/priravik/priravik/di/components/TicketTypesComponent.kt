/*
 * Declares a component contract whose single inject method takes a TicketTypesFragment.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.feature.dialog.TicketTypesFragment

interface TicketTypesComponent {
    fun inject(ticketTypesFragment: TicketTypesFragment)
}
