/*
 * View side of the ticket type picker: it shows a loading state, then the types as KeyValue items.
 */
package com.priravik.priravik.feature.dialog

import com.priravik.priravik.feature.injection.BaseView
import com.priravik.priravik.model.KeyValue

interface TicketTypesView : BaseView {
    fun showLoading()

    fun hideLoading()

    fun showTicketTypes(types: MutableList<KeyValue>)
}
