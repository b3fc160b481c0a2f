/*
 * Dagger module that exposes a TicketTypesFragment as TicketTypesView and builds its presenter
 * with a FeedbackInteractor taken from the graph.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.domain.interactor.FeedbackInteractor
import com.priravik.priravik.feature.dialog.TicketTypesFragment
import com.priravik.priravik.feature.dialog.TicketTypesPresenter
import com.priravik.priravik.feature.dialog.TicketTypesPresenterImpl
import com.priravik.priravik.feature.dialog.TicketTypesView
import dagger.Module
import dagger.Provides

@Module
class TicketTypesModule(private val ticketTypesView: TicketTypesFragment) {

    /**
     * The presenter provider below needs this to resolve its view parameter. It returns the
     * fragment given to the constructor.
     */
    @Provides
    fun provideTicketTypesView() : TicketTypesView = ticketTypesView

    /**
     * This method has no scope annotation, so each injection builds a new presenter.
     */
    @Provides
    fun provideTicketTypesPresenter(
        feedbackInteractor: FeedbackInteractor,
        view: TicketTypesView)
            : TicketTypesPresenter =
        TicketTypesPresenterImpl(feedbackInteractor, view)


}
