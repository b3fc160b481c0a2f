/*
 * Dagger module that binds a TicketActivity as the TicketView and builds the ticket presenter. The
 * presenter's view argument is resolved through provideTicketView, so it is the same activity
 * instance.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.api.Api
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.feature.ticket.TicketPresenter
import com.priravik.priravik.feature.ticket.TicketPresenterImpl
import com.priravik.priravik.feature.ticket.TicketView
import dagger.Module
import dagger.Provides

@Module
class TicketActivityModule(private val ticketView: TicketActivity) {

    /**
     * Exposes the activity under its interface type, so consumers depend only on TicketView.
     */
    @Provides
    fun provideTicketView() : TicketView = ticketView

    /**
     * Api and both interactors come from the component. The ticketView parameter shadows the
     * property but holds the same object.
     */
    @Provides
    fun provideTicketPresenter(
        api: Api,
        authInteractor: AuthInteractor,
        tripsInteractor: TripsInteractor,
        ticketView: TicketView) : TicketPresenter =
        TicketPresenterImpl(api, authInteractor, tripsInteractor, ticketView)


}
