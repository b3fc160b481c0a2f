/*
 * Loads ticket types from FeedbackInteractor in a coroutine launched on the view itself, which
 * must also be a CoroutineScope or the cast in the constructor throws ClassCastException.
 */
package com.priravik.priravik.feature.dialog

import com.priravik.priravik.domain.interactor.FeedbackInteractor
import com.priravik.priravik.feature.injection.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.ref.asReference

class TicketTypesPresenterImpl(
        val feedbackInteractor: FeedbackInteractor,
        ticketTypesView: TicketTypesView) : Presenter<TicketTypesView>(ticketTypesView.asReference(), ticketTypesView as CoroutineScope), TicketTypesPresenter {

    override fun loadTicketTypes() {
        launch {
            view().showLoading()
            val types = feedbackInteractor.getTicketTypes()
            // A null result goes to onError(null); any list, even an empty one, is passed to
            // showTicketTypes.
            types?.let {
                view().showTicketTypes(types)
            } ?: let {
                view().onError(null)
            }
        }
    }

}
