package com.priravik.priravik.feature.ticket;

/**
 * Stores the TicketModel in the ticketPresenter field of TicketActivity.
 */
public final class TicketActivityInjector {

    public static void injectTicketModel(TicketActivity ticket, TicketModel ticketModel) {
        ticket.ticketPresenter = ticketModel;
    }
}
