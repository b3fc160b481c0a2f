/*
 * Shows a support-ticket chat screen, either for a new ticket of a chosen type or an existing
 * ticket, with an optional trip attached. Its state comes from the launch intent or from a saved
 * bundle. A presenter loads the messages and the bound trip, and sends new messages, reporting
 * back through the TicketView callbacks. For existing tickets, and after any send, a
 * self-reposting runnable polls messages on the main handler. Sending pauses polling and
 * onSendMessage restarts it. The bound trip id (-1 when none) is passed with each send.
 */
package com.priravik.priravik.feature.ticket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.TooltipCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.priravik.priravik.di.components.TicketActivityComponent
import com.priravik.priravik.di.modules.TicketActivityModule
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.IdentifiedEntity
import com.priravik.priravik.model.SupportTicket
import com.priravik.priravik.model.ActiveOrder
import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.ui.activities.BaseActivity
import com.priravik.priravik.ui.activities.BindRideActivity
import com.priravik.priravik.ui.listeners.DebouncedClickListener
import com.priravik.priravik.util.AddressFormatter
import com.priravik.priravik.typeface.FontManager
import com.xantaxi.android.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_ticket.*
import org.jetbrains.anko.startActivityForResult
import ru.priravik.tools.StringUtils

class TicketActivity : BaseActivity(), TicketView {

    @Inject
    lateinit var ticketPresenter: TicketPresenter

    var ticketActivityComponent: TicketActivityComponent? = null

    private var newTicket: Boolean = false
    private var fromTrip: Boolean = false

    private var messagesAdapter: TicketMessagesAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    private var ticketMessages: MutableList<ActiveOrder> = ArrayList()
    private var needScrollingToBottom: Boolean = false

    /**
     * -1 means no trip is bound; hideBoundTrip resets it to -1 and sendMessage passes it as is.
     */
    private var boundTripId = -1L

    private val handler = Handler()
    // Reloads the ticket messages every 10 seconds while refreshing is active
    private val messagesRefreshRunnable = object : Runnable {
        // Each run posts itself again, so polling continues until stopRefreshing removes the
        // pending post.
        override fun run() {
            ticketPresenter.loadTicketMessages()
            handler.postDelayed(this, (10 * 1000).toLong())
        }
    }


    override fun injectDependencies() {
        super.injectDependencies()
        ticketActivityComponent = appComponent?.createTicketActivityComponent(TicketActivityModule(this))
        ticketActivityComponent?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket)

        if (savedInstanceState != null) {
            // State is restored before initViews, which reads the ticket, the messages list and
            // the newTicket flag.
            ticketPresenter.ticket = savedInstanceState.getParcelable(TICKET_EXTRA)
            ticketMessages = savedInstanceState.getParcelableArrayList(TICKET_MESSAGES_EXTRA) ?: ArrayList()
            boundTripId = savedInstanceState.getLong(BOUND_RIDE_ID_EXTRA)
            // A missing flag counts as a new ticket, matching the intent default in the else
            // branch.
            newTicket = savedInstanceState.getBoolean(NEW_TICKET, true)
            fromTrip = savedInstanceState.getBoolean(FROM_TRIP_EXTRA, false)
        } else {
            newTicket = intent.getBooleanExtra(NEW_TICKET, true)
            fromTrip = intent.getBooleanExtra(FROM_TRIP_EXTRA, false)
            boundTripId = intent.getLongExtra(BOUND_RIDE_ID_EXTRA, -1)
            if (newTicket) {
                val type = intent.getParcelableExtra<KeyValue>(TICKET_TYPE_EXTRA)
                ticketPresenter.ticket = SupportTicket(type)
            } else {
                ticketPresenter.ticket = intent.getParcelableExtra(TICKET_EXTRA)
            }
        }

        initViews()
        setViewListeners()

        ticketPresenter.loadBoundTrip(boundTripId)

        ticketPresenter.loadTicketMessages()

        // A new ticket has no messages on the server yet, so polling only starts after the first
        // send, in onSendMessage.
        if (!newTicket) {
            startRefreshing()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar arrow goes through onBackPressed so the keyboard is hidden as well.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun initViews() {
        super.initViews()

        toolbar = findViewById<View>(R.id.tool_bar) as Toolbar
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.back_button)
            actionBar.setHomeActionContentDescription(R.string.back)
            // A new ticket is titled by its note type; an existing one by its number, e.g. id 42
            // gives "№ 42".
            actionBar.title = if (newTicket) ticketPresenter.ticket!!.noteType else String.format("№ %s", ticketPresenter.ticket!!.id)
        }

        chat_footer.visibility = if (!ticketPresenter.ticketClosed()) View.VISIBLE else View.GONE
        bind_ride_btn.visibility = if (!ticketPresenter.ticketClosed()) View.VISIBLE else View.GONE
        TooltipCompat.setTooltipText(bind_ride_btn, getString(R.string.bind_ride))
        // A new ticket without a bound trip shows the bind-ride tooltip
        if (newTicket && boundTripId == -1L) {
            chat_footer.postDelayed(object : Runnable {
                override fun run() {
                    // A long click on the button shows the tooltip set above, 300 ms after the
                    // footer is laid out.
                    bind_ride_btn.performLongClick()
                }
            }, 300)
        }

        layoutManager = LinearLayoutManager(this)
        // Items stack from the bottom, so a short chat sits at the bottom and the newest message
        // stays in view.
        layoutManager!!.stackFromEnd = true
        chat_messages.layoutManager = layoutManager
        // The closed flag is read once here; the adapter is not rebuilt if the ticket closes
        // later.
        messagesAdapter = TicketMessagesAdapter(this, ticketPresenter.ticketClosed(), ticketMessages)
        chat_messages.adapter = messagesAdapter

        FontManager.applyRegularViews(chat_message)
    }

    override fun setViewListeners() {
        super.setViewListeners()
        bind_ride_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivityForResult<BindRideActivity>(BIND_RIDE_REQUEST)
            }
        })
        chat_send.setOnClickListener(SendClick())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result with data rebinds. A missing extra gives -1, which is still
        // passed to the presenter.
        if (requestCode == BIND_RIDE_REQUEST && resultCode == RESULT_OK && data != null) {
            boundTripId = data.getLongExtra(BOUND_RIDE_ID_EXTRA, -1)
            ticketPresenter.loadBoundTrip(boundTripId)
        }
    }

    override fun onBackPressed() {
        hideKeyboard()
        super.onBackPressed()
    }

    private fun startRefreshing() {
        // Clearing any pending post first keeps a single polling chain, even when this is called
        // while one is already running.
        stopRefreshing()
        handler.post(messagesRefreshRunnable)
    }

    private fun stopRefreshing() {
        handler.removeCallbacks(messagesRefreshRunnable)
    }

    override fun cancelBackgroundTasks() {
        super.cancelBackgroundTasks()
        stopRefreshing()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(TICKET_EXTRA, ticketPresenter.ticket)
        // The cast holds because every assignment to ticketMessages creates an ArrayList.
        outState.putParcelableArrayList(TICKET_MESSAGES_EXTRA, ticketMessages as ArrayList<ActiveOrder>)
        outState.putLong(BOUND_RIDE_ID_EXTRA, boundTripId)
        outState.putBoolean(NEW_TICKET, newTicket)
        outState.putBoolean(FROM_TRIP_EXTRA, fromTrip)
    }

    private fun updateTicketMessagesAndAdapter(messages: List<ActiveOrder>?) {
        if (messages == null) {
            return
        }

        // The old count is taken before the swap to tell whether the user was at the bottom.
        val oldPosition = messagesAdapter!!.itemCount
        ticketMessages = java.util.ArrayList(messages)
        messagesAdapter?.updateData(ticketMessages)
        var newPosition = messagesAdapter!!.itemCount - 1
        if (newPosition < 0) {
            newPosition = 0
        }
        // A forced scroll happens once after a successful send. Otherwise the list follows new
        // items only if the last old item was visible. For example, with 5 old items and item 4
        // visible, 7 new items scroll to 6. If the user had scrolled up to item 2, the list stays
        // put.
        if (needScrollingToBottom) {
            chat_messages.scrollToPosition(newPosition)
            needScrollingToBottom = false
        } else if (layoutManager != null && layoutManager!!.findLastVisibleItemPosition() == oldPosition - 1) {
            chat_messages.scrollToPosition(newPosition)
        }
    }

    /**
     * While a send is in flight, the send button is swapped for the progress view and binding a
     * ride is disabled.
     */
    override fun showProgressSending(visible: Boolean) {
        chat_sending.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        bind_ride_btn.isEnabled = !visible
        chat_send.isEnabled = !visible
        chat_send.visibility = if (visible) View.INVISIBLE else View.VISIBLE
    }

    override fun onTicketMessages(messages: List<ActiveOrder>) {
        updateTicketMessagesAndAdapter(messages)
    }

    /**
     * Refreshing restarts whether the send succeeded or failed, since sendMessage stopped it.
     */
    override fun onSendMessage(response: IdentifiedEntity) {
        if (response.isSuccess) {
            // The id returned by the server is stored on the presenter's ticket, so a first
            // message turns the new ticket into an existing one.
            response.id?.let { ticketPresenter.ticket?.id = it }
            newTicket = false
            fromTrip = false
            needScrollingToBottom = true
            chat_message.text.clear()

            // The trip goes with one message only; later sends carry -1 unless a trip is bound
            // again.
            hideBoundTrip()
        } else {
            showSnack(chat_content, response.getMessage())
        }

        startRefreshing()
    }

    override fun onError(e: Exception?) {
        super.onError(e)
        showSnack(chat_content, getString(R.string.ConnectionErrorMsg))
    }

    /**
     * Fills the bound-trip card. Its status text is parsed as HTML, and a null status shows as
     * empty.
     */
    override fun showBoundTrip(trip: Order) {
        bound_trip.visibility = View.VISIBLE

        bound_trip.findViewById<TextView>(R.id.route).text = AddressFormatter.formatRoute(ticketPresenter.getPlaceId(), trip.routeEx)
        bound_trip.findViewById<TextView>(R.id.status).text = StringUtils.fromHtml(trip.statusShort ?: "")
        bound_trip.findViewById<TextView>(R.id.date_time).text = trip.date

        // A ticket opened from a trip keeps that trip: both the remove control and the bind button
        // are hidden.
        bound_trip.findViewById<FrameLayout>(R.id.remove).visibility = if (fromTrip) View.GONE else View.VISIBLE
        bind_ride_btn.visibility = if (fromTrip) View.GONE else View.VISIBLE
        bound_trip.findViewById<FrameLayout>(R.id.remove).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hideBoundTrip()
            }
        })

        FontManager.applyRegularViews(
                bound_trip.findViewById<TextView>(R.id.bound_title),
                bound_trip.findViewById<TextView>(R.id.status),
                bound_trip.findViewById<TextView>(R.id.date_time)
        )

        FontManager.applyBoldViews(
                bound_trip.findViewById<TextView>(R.id.route)
        )
    }

    /**
     * Only the card and the id are cleared; a later send simply carries no trip.
     */
    private fun hideBoundTrip() {
        bound_trip.visibility = View.GONE
        bind_ride_btn.visibility = View.VISIBLE

        boundTripId = -1
    }

    private fun sendMessage(text: String) {
        // Reapplies the current list, which may scroll to the bottom, and then stops polling so no
        // refresh runs during the send.
        updateTicketMessagesAndAdapter(ticketMessages)
        stopRefreshing()
        ticketPresenter.sendMessage(text, boundTripId)
    }

    private inner class SendClick : DebouncedClickListener(1000) {
        override fun onViewClick(v: View) {
            // Text that is empty or only whitespace is not sent; the user gets a prompt instead.
            if (!chat_message.text.isBlank()) {
                sendMessage(chat_message.text.toString())
            } else {
                showSnack(chat_content, getString(R.string.enter_message))
            }
        }
    }

    companion object {

        private val NEW_TICKET = "new_ticket"
        private val TICKET_EXTRA = "ticket_extra"
        private val TICKET_TYPE_EXTRA = "ticket_type_extra"
        private val TICKET_MESSAGES_EXTRA = "ticket_messages_extra"
        private val BOUND_RIDE_ID_EXTRA = "bound_ride_id_extra"

        private val FROM_TRIP_EXTRA = "from_trip_extra"

        private val BIND_RIDE_REQUEST = 11

        /**
         * Opens a new ticket of the given type. A null tripId is stored as a null extra, so
         * getLongExtra returns -1 and no trip is bound.
         */
        fun start(context: Context, tripId: Long?, keyValue: KeyValue, fromTrip: Boolean) {
            val intent = Intent(context, TicketActivity::class.java)
            intent.putExtra(NEW_TICKET, true)
            intent.putExtra(FROM_TRIP_EXTRA, fromTrip)
            intent.putExtra(BOUND_RIDE_ID_EXTRA, tripId)
            intent.putExtra(TICKET_TYPE_EXTRA, keyValue)
            context.startActivity(intent)
        }

        /**
         * Opens an existing ticket. No trip id or from-trip flag is passed, so they read as -1 and
         * false.
         */
        fun start(context: Context, ticket: SupportTicket) {
            val intent = Intent(context, TicketActivity::class.java)
            intent.putExtra(NEW_TICKET, false)
            intent.putExtra(TICKET_EXTRA, ticket)
            context.startActivity(intent)
        }
    }
}
