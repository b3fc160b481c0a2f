/*
 * Shows the signed-in user's support tickets for one trip and routes the user to either a new
 * ticket or an existing one. While the screen is started and authorized, a self-rescheduling
 * Handler runnable asks FeedBackPresenter for the trip's tickets. The presenter answers through
 * showTickets or onError, and those callbacks fill the adapter or show the empty layout. A deep
 * link in the intent data is handled once auth data arrives through onAuthData, and the presenter
 * resolves it back through openTicketType or openTicket. The trip id is saved and restored under
 * the same key that the launching intent uses.
 */
package com.priravik.priravik.feature.feedback

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.priravik.priravik.di.components.FeedBackActivityComponent
import com.priravik.priravik.di.modules.FeedBackActivityModule
import com.priravik.priravik.events.KeyValueItemSelectedEvent
import com.priravik.priravik.feature.analytics.FeedBackActivityAnalytics
import com.priravik.priravik.feature.dialog.TicketTypesFragment
import com.priravik.priravik.feature.ticket.TicketActivity
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.ConfigResponse
import com.priravik.priravik.model.SupportTicket
import com.priravik.priravik.ui.activities.BaseActivity
import com.priravik.priravik.util.AppState
import com.priravik.priravik.typeface.FontManager
import com.xantaxi.android.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_feed_back.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedBackActivity : BaseActivity(), TicketsAdapter.Callbacks, FeedBackView {

    @Inject
    lateinit var feedBackPresenter: FeedBackPresenter
    @Inject
    lateinit var feedBackActivityAnalytics: FeedBackActivityAnalytics

    private var ticketsAdapter: TicketsAdapter? = null

    /**
     * A value of -1 means no trip id was supplied; the id is passed to both loadTickets and
     * createTicket.
     */
    private var tripId = -1L

    var feedBackActivityComponent: FeedBackActivityComponent? = null

    override fun injectDependencies() {
        super.injectDependencies()
        feedBackActivityComponent = appComponent?.plus(FeedBackActivityModule(this))
        feedBackActivityComponent?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
        // On first launch the id comes from the intent extras, or -1 when there are none; on
        // recreation the saved bundle wins, so an id replaced by onNewIntent survives.
        tripId = when (savedInstanceState) {
            null -> intent?.extras?.getLong("bound_ride_id_extra", -1L) ?: -1L
            else -> savedInstanceState.getLong("bound_ride_id_extra", -1L)
        }
        initViews()
        // The panel stays visible until showTickets or onError hides it.
        loading_panel.visibility = View.VISIBLE
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must come first so that processIntent and the id lookup in showTickets read
        // the new intent's data.
        setIntent(intent)
        tripId = intent.getLongExtra("bound_ride_id_extra", -1L)
        processIntent(intent)
        startRefreshing()
    }

    override fun onStart() {
        super.onStart()
        // This registration is paired with the unregister in cancelBackgroundTasks.
        eventBus.register(this)
        startRefreshing()
    }

    override fun cancelBackgroundTasks() {
        super.cancelBackgroundTasks()
        eventBus.unregister(this)
        stopRefreshing()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("bound_ride_id_extra", tripId)
    }

    override fun onAuthData(loginResponse: ConfigResponse?) {
        super.onAuthData(loginResponse)
        display()
        setViewListeners()
        // Polling and deep-link handling run only once the user is authorized; otherwise
        // updateVisibleViews leaves only the login layout showing.
        if (authPresenter.isAuthorized()) {
            startRefreshing()
            processIntent(intent)
        }
    }

    override fun initViews() {
        super.initViews()
        toolbar = findViewById(R.id.tool_bar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.back_button)
            actionBar.setHomeActionContentDescription(R.string.back)
            actionBar.setTitle(R.string.FeedBack)
        }
        auth_text.setText(R.string.feed_back_auth_text)
        empty_text.setText(R.string.feed_back_empty_text)
        tickets_list.layoutManager = LinearLayoutManager(this)
        ticketsAdapter = TicketsAdapter(this, mutableListOf(), this)
        tickets_list.adapter = ticketsAdapter
        FontManager.applyRegularViews(empty_text, text_loading, auth_text, auth_button)
    }

    override fun setViewListeners() {
        super.setViewListeners()
        add_ticket.setOnClickListener {
            addTicketClicked()
        }
        add_button.setOnClickListener {
            addTicketClicked()
        }
    }

    override fun display() {
        super.display()
        updateVisibleViews()
    }

    private fun updateVisibleViews() {
        if (authPresenter.isAuthorized()) {
            unauthorized_layout.visibility = View.GONE
            feedback_content.visibility = View.VISIBLE
            auth_button.setOnClickListener(null)
        } else {
            unauthorized_layout.visibility = View.VISIBLE
            feedback_content.visibility = View.GONE
            auth_button.setOnClickListener(startLoginActivityClick)
        }
    }

    // Deep link: "createticket" opens a new ticket of that type, "id" opens an existing ticket
    private fun processIntent(intent: Intent?) {
        if (authPresenter.isAuthorized() && intent != null) {
            val data = intent.data
            if (data != null) {
                val createTicketId = data.getQueryParameter("createticket")
                val openTicketId = data.getQueryParameter("id")

                // With ?createticket=3 the presenter resolves type "3"; with ?id=42 ticket 42 is
                // opened; a URI with neither parameter opens the type picker. When both parameters
                // are present, both branches run.
                if (createTicketId != null) {
                    feedBackPresenter.openTicketType(createTicketId)
                } else if (openTicketId.isNullOrBlank()) {
                    add_ticket.callOnClick()
                }

                if (!openTicketId.isNullOrBlank()) {
                    runCatching {
                        // runCatching swallows the parse failure for a non-numeric id, so ?id=abc
                        // is ignored.
                        feedBackPresenter.openTicket(openTicketId.toLong())
                    }
                }
                // Clearing the data stops later processIntent calls and the lookup in showTickets
                // from acting on the same link again.
                intent.data = null
            }
        }
    }

    override fun openTicketType(type: KeyValue?) {
        // When the presenter cannot resolve the type, the user falls back to choosing one in the
        // picker dialog.
        if (type != null)
            createTicket(type)
        else
            add_button.callOnClick()
    }

    override fun openTicket(ticket: SupportTicket?) {
        if (ticket != null)
            selectTicket(ticket)
        else
            add_button.callOnClick()
    }

    /**
     * MAIN delivery keeps the dialog dismissal and activity start on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKeyValueItemSelectedEvent(event: KeyValueItemSelectedEvent) {
        feedBackActivityAnalytics.trackKeyValueItemSelected(event)
        val ticketTypesFragment = supportFragmentManager.findFragmentByTag(TICKET_TYPES_DIALOG_TAG)
        // The picker is found by its tag and dismissed before TicketActivity starts.
        ticketTypesFragment?.let {
            (it as TicketTypesFragment).dismiss()
        }
        createTicket(event.getKeyValue())
    }

    override fun showTickets(tickets: MutableList<SupportTicket>) {
        loading_panel.visibility = View.GONE
        if (tickets.isEmpty()) {
            tickets_list.visibility = View.GONE
            empty_layout.visibility = View.VISIBLE
            // An empty list stops polling, which resumes only on the next startRefreshing, from
            // onStart, onNewIntent or onAuthData.
            stopRefreshing()
        } else {
            tickets_list.visibility = View.VISIBLE
            empty_layout.visibility = View.GONE
            // A non-empty list leaves the polling loop running.
            ticketsAdapter?.setTickets(tickets)
        }
        if (intent != null && intent.data != null) {
            runCatching {
                // runCatching also covers a missing or non-numeric id, where the !! or toLong
                // throws; the first ticket with a matching id is opened and this screen finishes,
                // and with no match the list simply stays shown.
                val ticket: SupportTicket? = tickets.find { it.id == intent.data!!.getQueryParameter("id")!!.toLong() }
                ticket?.let {
                    selectTicket(it)
                    finish()
                }
            }
        }
    }

    override fun onError(e: Exception?) {
        super.onError(e)
        loading_panel.visibility = View.GONE
        tickets_list.visibility = View.GONE
        empty_layout.visibility = View.VISIBLE
        // Polling stops after an error, just as it does for an empty list.
        stopRefreshing()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun startRefreshing() {
        // Removing any queued run first means that repeated calls never start a second polling
        // loop.
        stopRefreshing()
        if (authPresenter.isAuthorized())
            // Posting, rather than calling run directly, defers the first load to the next looper
            // pass.
            mHandler.post(mRefreshCreatedTicketsRunnable)
    }

    private val startLoginActivityClick = View.OnClickListener {
        feedBackActivityAnalytics.trackLoginClick()
        AppState.startLoginForResult(this)
    }

    private fun stopRefreshing() {
        mHandler.removeCallbacks(mRefreshCreatedTicketsRunnable)
    }

    /**
     * The no-argument Handler binds to the looper of the creating thread, here the main thread, so
     * presenter calls start there.
     */
    private val mHandler = Handler()

    // Reloads the ticket list every 10 seconds
    private val mRefreshCreatedTicketsRunnable = object : Runnable {
        override fun run() {
            feedBackPresenter.loadTickets(tripId)
            // The runnable re-posts itself, so the chain ends only when stopRefreshing removes it.
            mHandler.postDelayed(this, 10000)
        }
    }

    private fun addTicketClicked() {
        val dialog = TicketTypesFragment.newInstance()
        // The tag lets onKeyValueItemSelectedEvent find this dialog later and dismiss it.
        showDialogFragment(supportFragmentManager, dialog, TICKET_TYPES_DIALOG_TAG)
    }

    private fun createTicket(type: KeyValue) {
        // The current tripId, which can be -1, travels with the chosen type.
        TicketActivity.start(this, tripId, type, false)
    }

    override fun selectTicket(item: SupportTicket) {
        TicketActivity.start(this, item)
    }

    companion object {

        /**
         * This tag is shared by addTicketClicked, which shows the picker, and
         * onKeyValueItemSelectedEvent, which looks it up.
         */
        private const val TICKET_TYPES_DIALOG_TAG = "ticket_types_dialog"
    }

}
