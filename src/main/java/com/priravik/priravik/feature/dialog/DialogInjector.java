/*
 * Gives a TicketTypesFragment its TicketTypesPresenter by assigning the field directly; a null
 * argument is stored unchanged.
 */
package com.priravik.priravik.feature.dialog;

public final class DialogInjector {
    public static void injectListener(TicketTypesFragment ticketTypesFragment, TicketTypesPresenter ticketTypesPresenter) {
        ticketTypesFragment.ticketTypesPresenter = ticketTypesPresenter;
    }
}
