/*
 * View-facing contract for starting the ticket-type load.
 */
package com.priravik.priravik.feature.dialog

interface TicketTypesPresenter {
    fun loadTicketTypes()
}
