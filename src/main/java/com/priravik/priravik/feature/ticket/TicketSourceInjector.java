/*
 * Gives a TicketMessagesAdapter its AuthInteractor by assigning the adapter's field directly;
 * nothing else on the adapter is set.
 */
package com.priravik.priravik.feature.ticket;

import com.priravik.priravik.domain.interactor.AuthInteractor;

public final class TicketSourceInjector {

    public static void injectTicketSource(TicketMessagesAdapter ticketMessagesAdapter, AuthInteractor authInteractor) {
        ticketMessagesAdapter.authInteractor = authInteractor;
    }
}
