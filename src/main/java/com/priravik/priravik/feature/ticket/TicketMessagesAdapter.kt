package com.priravik.priravik.feature.ticket

import android.content.Context
import android.text.util.Linkify
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.domain.interactor.AuthInteractor
import com.priravik.priravik.model.ActiveOrder
import com.priravik.priravik.util.NetworkUtils
import com.priravik.priravik.util.PriravikUtils
import com.priravik.priravik.typeface.FontManager
import com.xantaxi.android.R
import ru.priravik.tools.StringUtils
import javax.inject.Inject

class TicketMessagesAdapter(
        private val context: Context,
        private val isTicketClosed: Boolean,
        private var messages: MutableList<ActiveOrder>) :
        RecyclerView.Adapter<TicketMessagesAdapter.ViewHolder>() {

    @Inject
    lateinit var authInteractor: AuthInteractor

    /**
     * authInteractor is only read in onBindViewHolder, so it is injected before the adapter is
     * attached.
     */
    init {
        PriravikApplication.getAppComponent().inject(this)
    }

    /**
     * Replaces the list reference rather than copying it, and a full refresh is required because
     * the trailing system row can appear or vanish.
     */
    fun updateData(messages: MutableList<ActiveOrder>) {
        this.messages = messages
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
        TYPE_MESSAGE_CREATED, TYPE_MESSAGE_CLOSED -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_service_message, parent, false)
            SystemMessageViewHolder(view)
        }
        else -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false)
            TicketMessageViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder1: ViewHolder, position: Int) {
        // Compares against 0, the value of TYPE_MESSAGE; both system types fall into the else
        // branch.
        if (getItemViewType(position) == 0) {
            val item = messages[position]
            val holder = holder1 as TicketMessageViewHolder
            val text = item.text
            if (text != null && text.isNotBlank()) {
                holder.title.text = item.text
                holder.title.visibility = View.VISIBLE
            } else {
                // The text is cleared as well as hidden so that a recycled holder keeps no old
                // message and Linkify has nothing to scan.
                holder.title.text = ""
                holder.title.visibility = View.GONE
            }
            holder.date.text = item.date
            if (item.orderId != null) {
                holder.tripPanel.visibility = View.VISIBLE
                holder.tripRoute.text = NetworkUtils.AddressFormatter.formatRoute(authInteractor.getUser().activeOrderInfo.cityId, item.routeEx)
                holder.tripStatus.text = StringUtils.fromHtml(item.getWaitTimeText())
                holder.tripDate.text = item.dateEx
            } else {
                holder.tripPanel.visibility = View.GONE
            }

            val layout = holder.itemView as LinearLayout
            // Type 1 aligns left, while every other type, including type 2, aligns right even
            // though getTypeMessage treats it as received.
            layout.gravity = if (item.type == 1) Gravity.LEFT else Gravity.RIGHT
            when (getTypeMessage(item)) {
                0 -> setBackgroundMessage(holder.content, R.drawable.chatbox_my)
                1 -> setBackgroundMessage(holder.content, R.drawable.chatbox_received_read)
                2 -> setBackgroundMessage(holder.content, R.drawable.chatbox_received)
            }
            // Runs after the text is set, because addLinks works on the text currently in the
            // view.
            Linkify.addLinks(holder.title, Linkify.WEB_URLS)
        } else {
            val systemHolder = holder1 as SystemMessageViewHolder
            // The closed text wins over the created text, matching the order in getItemViewType.
            if (isTicketClosed) {
                systemHolder.text.text = StringUtils.fromHtml(context.getString(R.string.ticket_closed))
            } else if (!containsReply()) {
                systemHolder.text.text = StringUtils.fromHtml(context.getString(R.string.ticket_was_created))
            }
        }
    }

    /**
     * Returns 0 for own messages (type <= 0), 1 for received with readStatus <= 0, 2 for received
     * with readStatus > 0; these pick the chatbox drawable.
     */
    private fun getTypeMessage(msg: ActiveOrder): Int {
        return if (msg.type > 0) {
            return if (msg.isRead > 0) 2 else 1
        } else {
            0
        }
    }

    private fun setBackgroundMessage(content: ViewGroup, resource: Int) {
        content.background = ContextCompat.getDrawable(context, resource)
    }

    /**
     * A closed ticket adds a system row for every brand except when isMaximBrand() is true; if
     * that row is omitted, getItemViewType never sees a position past the list.
     */
    override fun getItemCount(): Int {
        if (isTicketClosed) {
            return if (PriravikUtils.isMaximBrand()) {
                messages.size
            } else {
                // +1 для блока сообщения системы
                messages.size + 1
            }
        }
        // An open ticket gets one trailing system row only while it has messages and none has type
        // > 0; an empty list shows nothing.
        return if (messages.size > 0 && !containsReply()) messages.size + 1 else messages.size
    }

    /**
     * Only positions at or past messages.size become system rows, so at most one trailing row
     * exists; every real message binds as TYPE_MESSAGE.
     */
    override fun getItemViewType(position: Int): Int {
        if (position >= messages.size) {
            if (isTicketClosed) {
                return TYPE_MESSAGE_CLOSED
            } else if (!containsReply()) {
                return TYPE_MESSAGE_CREATED
            }
        }
        return TYPE_MESSAGE
    }

    private fun containsReply(): Boolean {
        return messages.any { it.type > 0 }
    }

    open inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var content: ViewGroup = itemView.findViewById(R.id.content_message)
    }

    inner class SystemMessageViewHolder(itemView: View) : ViewHolder(itemView) {
        var text: TextView = content.findViewById(R.id.text)

        init {
            FontManager.applyMedium(text)
        }
    }

    inner class TicketMessageViewHolder(itemView: View) : ViewHolder(itemView) {
        var title: TextView = content.findViewById(R.id.title_message)
        var date: TextView = content.findViewById(R.id.date_message)

        // Trip panel
        var tripPanel: View = content.findViewById(R.id.attached_trip)
        var tripRoute: TextView = tripPanel.findViewById(R.id.route)
        var tripStatus: TextView = tripPanel.findViewById(R.id.status)
        var tripDate: TextView = tripPanel.findViewById(R.id.date_time)

        init {
            FontManager.applyRegularViews(title, date, tripDate, tripStatus)
            FontManager.applyBoldViews(tripRoute)
        }
    }

    companion object {
        const val TYPE_MESSAGE = 0
        const val TYPE_MESSAGE_CLOSED = 2
        const val TYPE_MESSAGE_CREATED = 1
    }
}
