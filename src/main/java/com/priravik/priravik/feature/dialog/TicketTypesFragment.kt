/*
 * Shows a bottom-sheet panel for picking a ticket type. On start it sets the title and either asks
 * the presenter to load the types or shows the list it already holds. The presenter answers
 * through showLoading, showTicketTypes or onError. A tap posts a KeyValueItemSelectedEvent tagged
 * "ticket_types" on the event bus and hides the sheet.
 */
package com.priravik.priravik.feature.dialog

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.priravik.di.components.TicketTypesComponent
import com.priravik.priravik.di.modules.TicketTypesModule
import com.priravik.priravik.events.KeyValueItemSelectedEvent
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.ui.adapters.KeyValueAdapter
import com.priravik.priravik.ui.adapters.TicketTypesAdapter
import com.priravik.priravik.ui.fragments.SlidePanelDialogFragment
import com.xantaxi.android.R
import javax.inject.Inject

class TicketTypesFragment : SlidePanelDialogFragment(), KeyValueAdapter.OnKeyValueClickListener, TicketTypesView {

    @Inject
    lateinit var ticketTypesPresenter: TicketTypesPresenter

    var ticketTypesComponent: TicketTypesComponent? = null

    private var ticketTypes: MutableList<KeyValue> = ArrayList()

    override fun injectDependencies() {
        super.injectDependencies()

        // If bottomSheetComponent() returns null, no injection happens and ticketTypesPresenter
        // stays uninitialized, so updateUI in onStart would then throw.
        ticketTypesComponent = bottomSheetComponent()
                ?.plus(TicketTypesModule(this))
        ticketTypesComponent?.inject(this)
    }

    override fun onStart() {
        super.onStart()
        updateUI()
    }

    private fun updateUI() {
        titleView.setText(R.string.selectTypeTicket)
        // A request goes to the presenter only while ticketTypes is empty; otherwise the held list
        // is shown without a new load.
        if (ticketTypes.isEmpty())
            ticketTypesPresenter.loadTicketTypes()
        else
            showTicketTypes(ticketTypes)
    }

    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    override fun hideLoading() {
        recyclerView.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
    }

    override fun showTicketTypes(types: MutableList<KeyValue>) {
        // Results always swap the spinner for the list, so the presenter never has to call
        // hideLoading itself.
        hideLoading()
        // The adapter gets a shallow copy, so later changes to the caller's list don't alter what
        // is displayed.
        val adapter = TicketTypesAdapter(ArrayList(types), this)
        recyclerView.adapter = adapter
    }

    override fun onItemClick(item: KeyValue) {
        eventBus.post(KeyValueItemSelectedEvent("ticket_types", item))
        bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Every error, including the null sent when no types come back, just closes the sheet without
     * a message.
     */
    override fun onError(e: Exception?) {
        bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
    }

    companion object {
        fun newInstance(): TicketTypesFragment {
            return TicketTypesFragment()
        }
    }

}
