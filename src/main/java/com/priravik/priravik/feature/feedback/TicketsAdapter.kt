/*
 * Binds each SupportTicket to the platform's two-line list item, with the type on top and the date
 * below, and hands taps to the Callbacks owner. setTickets replaces the whole list, and every row
 * is then redrawn.
 */
package com.priravik.priravik.feature.feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.model.SupportTicket
import com.priravik.priravik.typeface.FontManager

/**
 * Lists the user's support tickets by type and date; a ticket with unread answers is set in bold.
 */
class TicketsAdapter(
    private val context: Context,
    private var tickets: MutableList<SupportTicket>,
    private val callbacks: Callbacks
) : RecyclerView.Adapter<TicketsAdapter.ViewHolder>() {

    interface Callbacks {
        fun selectTicket(item: SupportTicket)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ticket = tickets[position]
        holder.type.text = ticket.noteType
        holder.date.text = ticket.date
        // Both branches set a font because holders are recycled; without the regular branch, a row
        // once bold would stay bold for the next ticket bound to it.
        if (ticket.newMessagesExist > 0) {
            FontManager.applyBoldViews(holder.type)
        } else {
            FontManager.applyRegularViews(holder.type)
        }
        FontManager.applyRegularViews(holder.date)
        // The listener captures the ticket bound here, so a tap reports that item itself.
        holder.itemView.setOnClickListener { callbacks.selectTicket(ticket) }
    }

    override fun getItemCount(): Int = tickets.size

    fun setTickets(tickets: MutableList<SupportTicket>) {
        // The adapter keeps the caller's list and makes no copy, so later changes to that list
        // show on the next redraw.
        this.tickets = tickets
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val type: TextView = view.findViewById(android.R.id.text1)
        val date: TextView = view.findViewById(android.R.id.text2)
    }
}
