/*
 * Backs a support-ticket screen by holding the current ticket, loading its messages and any bound
 * trip, and sending new messages. Each action runs in a coroutine launched on the view's own scope
 * and reports back through view(). The ticket field must be set before loading or sending, because
 * message loading and request ids are read from it.
 */
package com.priravik.priravik.feature.ticket

import com.priravik.priravik.api.Api
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.injection.Presenter
import com.priravik.priravik.model.MessageRequest
import com.priravik.priravik.model.SupportTicket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.ref.asReference

/**
 * The view is cast to CoroutineScope, so construction throws unless the view implements it.
 */
class TicketPresenterImpl(val serverApi: Api,
                          val authInteractor: AuthInteractor,
                          val tripsInteractor: TripsInteractor,
                          ticketView: TicketView
) : Presenter<TicketView>(ticketView.asReference(), ticketView as CoroutineScope), TicketPresenter {

    override var ticket: SupportTicket? = null

    override fun ticketClosed(): Boolean {
        // A null ticket counts as open.
        return ticket?.isClosed ?: false
    }

    override fun loadTicketMessages() {
        launch {

            // Unauthorized users trigger no request and no view callback.
            if (!authInteractor.isUserAuthorized()) return@launch

            // A null ticket or id skips loading, and a null API result is dropped without
            // notifying the view.
            ticket?.id?.let { ticketId ->
                serverApi.getTicketMessages(ticketId)?.let { view().onTicketMessages(it) }
            }
        }
    }

    override fun loadBoundTrip(tripId: Long) {
        launch {

            // -1 means no trip is bound to the ticket
            if (tripId == -1L) return@launch

            val trip = tripsInteractor.getTrip(tripId, true)

            trip?.let { view().showBoundTrip(it) }

        }
    }
    override fun sendMessage(message: String, tripId: Long?) {
        launch {

            view().showProgressSending(true)


            val messageRequest = MessageRequest()
            messageRequest.ticketId = ticket?.id
            messageRequest.noteTypeId = ticket?.noteTypeId
            messageRequest.message = message
            // A -1 sentinel becomes null, so -1 sends no trip while 42 sends 42.
            messageRequest.tripId = tripId?.let { if (it == -1L)  null else it}

            val messageResult = serverApi.sendMessage(messageRequest)

            if(messageResult != null) {
                view().onSendMessage(messageResult)
            } else {
                // A null result calls onError with no details, and both branches then fall through
                // to hide the progress indicator.
                view().onError(null)
            }

            view().showProgressSending(false)

        }
    }

    override fun getPlaceId(): Int {
        return authInteractor.getUser().activeOrderInfo.placeId
    }
}
