package com.priravik.priravik.feature.ticket;

/**
 * Stores the TicketPresenter in the ticketPresenter field of TicketActivity.
 */
public final class TicketActivityInjector {

    public static void injectTicketModel(TicketActivity ticket, TicketPresenter ticketModel) {
        ticket.ticketPresenter = ticketModel;
    }
}
