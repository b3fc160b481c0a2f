/*
 * Connects the feedback screen to the interactor. Each method launches a coroutine, waits for an
 * interactor call, then passes the result to the view. Single items are found by fetching the
 * whole list and searching it locally.
 */
package com.priravik.priravik.feature.feedback

import com.priravik.priravik.domain.interactor.FeedbackInteractor
import com.priravik.priravik.feature.injection.Presenter
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.ref.asReference

class FeedBackPresenterImpl(private val feedbackInteractor: FeedbackInteractor, view: FeedBackView)
    : Presenter<FeedBackView>(view.asReference(), view), FeedBackPresenter {

    override fun loadTickets(tripId: Long?) {

        launch {

            val response = feedbackInteractor.getTickets(tripId)

            // A null response goes to the view as an error with no cause.
            if (response == null)
                view().onError(null)
            else view().showTickets(response)

        }

    }

    override fun openTicketType(typeId: String) {

        launch {

            // Null when the list is null or no key matches.
            val response = feedbackInteractor.getTicketTypes()?.find { it.key == typeId }

            view().openTicketType(response)

        }

    }

    override fun openTicket(ticketId: Long) {

        launch {

            // Lists tickets without a trip id, and returns null if none match.
            val response = feedbackInteractor.getTickets()?.find { it.id == ticketId }

            view().openTicket(response)

        }

    }

}
