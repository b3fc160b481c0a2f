/*
 * Wires the trips list to TripsPresenter and the host activity. Dependencies come from a
 * TripsFragmentComponent that injectDependencies builds on the shared appComponent. Once the view
 * exists it shows the cached trips; onStart starts the presenter's updates and
 * cancelBackgroundTasks stops them. onAuthData switches between the list and the sign-in panel and
 * asks for a refresh. Trips then reach the screen through showTrips, and failures through
 * showError or onError. Each row action is logged to TripsAnalytics first, then handed to the
 * presenter or, through TripsCallbacks, to the activity.
 */
package com.priravik.priravik.feature.main.trips

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.xantaxi.android.R.id as ViewIds
import com.priravik.priravik.di.components.TripsFragmentComponent
import com.priravik.priravik.di.modules.TripsFragmentModule
import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.feature.analytics.TripsAnalytics
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.main.MainCallbacks
import com.priravik.priravik.model.ConfigResponse
import com.priravik.priravik.ui.adapters.RideListAdapter
import com.priravik.priravik.ui.fragments.BaseLocationFragment
import com.priravik.priravik.ui.widgets.RecyclerViewEmptySupport
import com.priravik.priravik.typeface.FontManager
import com.xantaxi.android.R
import javax.inject.Inject

/**
 * The trips tab: the user's current and past trips, kept up to date while the tab is shown. A trip
 * opens its details; a past trip's menu repeats it, orders the way back or deletes it.
 */
class TripsFragment : BaseLocationFragment(), TripsView, RideListAdapter.RideActionListener {

    /**
     * The fragment's own component, set in injectDependencies and cleared in onDestroy.
     */
    var tripsFragmentComponent: TripsFragmentComponent? = null
    @Inject
    lateinit var tripsPresenter: TripsPresenter
    @Inject
    lateinit var tripsAnalytics: TripsAnalytics
    private var ridesAdapter: RideListAdapter? = null

    override fun injectDependencies() {
        super.injectDependencies()
        tripsFragmentComponent = appComponent?.plus(TripsFragmentModule(requireContext().applicationContext, this))
        tripsFragmentComponent?.inject(this)
    }

    /**
     * The view super returns is discarded. The layout is inflated with attachToRoot false, because
     * the fragment manager adds it to container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_trips, container, false)
    }

    /**
     * initViews must come before showTrips, because showTrips returns early without the adapter
     * that initViews creates and the cached trips would then not be shown.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setViewListeners()
        // The cached trips are shown at once, before the refresh that follows the auth data.
        showTrips(tripsPresenter.getCachedTrips())
    }

    /**
     * Updates start again on every start; cancelBackgroundTasks is where they are stopped.
     */
    override fun onStart() {
        super.onStart()
        tripsPresenter.startGettingTrips()
    }

    override fun cancelBackgroundTasks() {
        super.cancelBackgroundTasks()
        tripsPresenter.stopGettingTrips()
    }

    /**
     * Clearing the reference after super lets the fragment's component go with the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        tripsFragmentComponent = null
    }

    /**
     * Only MainActivityV2 can host this fragment, because the toolbar shadow is set through that
     * class.
     */
    override fun initViews() {
        super.initViews()
        (activity as MainActivityV2).updateToolbarShadow(true, true)
        // RecyclerViewEmptySupport shows empty_layout in place of the list while the adapter has
        // no rows.
        val trips = requireView().findViewById<RecyclerViewEmptySupport>(ViewIds.trips)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.trips_refresh).setColorSchemeResources(R.color.Accent)
        trips.layoutManager = LinearLayoutManager(context)
        trips.setEmptyView(requireView().findViewById(ViewIds.empty_layout))
        // The display mode is the user's city: route points are written against it, so a change
        // of city redraws every row.
        ridesAdapter = RideListAdapter(requireContext(), this, ArrayList(), tripsPresenter.getCurrentCityId())
        trips.adapter = ridesAdapter

        // The shared empty and sign-in layouts get this tab's texts. FontManager is then applied
        // to those two texts and the sign-in button.
        requireView().findViewById<View>(ViewIds.empty_layout).findViewById<TextView>(ViewIds.text).setText(R.string.my_trips_empty)
        requireView().findViewById<View>(ViewIds.unauthorized).findViewById<TextView>(ViewIds.auth_text).setText(R.string.my_trips_auth_text)
        FontManager.applyFontRecursive(
            requireView().findViewById<View>(ViewIds.empty_layout).findViewById<TextView>(ViewIds.text),
            requireView().findViewById<View>(ViewIds.unauthorized).findViewById<TextView>(ViewIds.auth_text),
            requireView().findViewById<View>(ViewIds.unauthorized).findViewById<Button>(ViewIds.auth_button)
        )
    }

    override fun setViewListeners() {
        super.setViewListeners()
        // A pull asks for a forced refresh, unlike the refreshes after auth data and after a
        // deletion, which pass false.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.trips_refresh).setOnRefreshListener { tripsPresenter.updateTrips(true) }
        // The host activity must implement MainCallbacks for the sign-in button.
        requireView().findViewById<View>(ViewIds.unauthorized).findViewById<Button>(ViewIds.auth_button).setOnClickListener {
            (activity as MainCallbacks).authClick("trips")
        }
    }

    /**
     * Authorized users see their trips, refreshed from the server; others see the sign-in prompt.
     */
    override fun onAuthData(loginResponse: ConfigResponse?) {
        // requireView throws when no view exists, so this callback must arrive while the
        // fragment's view is alive.
        super.onAuthData(loginResponse)
        if (authPresenter.isAuthorized()) {
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.trips_refresh).visibility = View.VISIBLE
            requireView().findViewById<View>(ViewIds.unauthorized).visibility = View.GONE
            // A non-forced refresh, unlike the one started by pull-to-refresh.
            tripsPresenter.updateTrips(false)
        } else {
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.trips_refresh).visibility = View.GONE
            requireView().findViewById<View>(ViewIds.unauthorized).visibility = View.VISIBLE
        }
    }

    override fun showTrips(trips: List<Order>) {
        // The refresh spinner is stopped first, even when the adapter does not exist yet.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.trips_refresh).isRefreshing = false
        val adapter = ridesAdapter ?: return
        // The empty view is toggled only by a full refresh, so one is forced when the list turns
        // empty or stops being empty.
        val notify = (adapter.itemCount == 0) != trips.isEmpty()
        // The mode is set again on each update, so a city change made after initViews reaches the
        // rows.
        adapter.setMode(tripsPresenter.getCurrentCityId())
        // A copy is handed over, so later changes to the caller's list do not reach the adapter.
        adapter.setRides(ArrayList(trips))
        if (notify) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Uses view? rather than requireView, so an error that arrives after the view is gone is
     * dropped.
     */
    override fun showError() {
        view?.findViewById<SwipeRefreshLayout>(ViewIds.trips_refresh)?.isRefreshing = false
        view?.let { showSnackbar(it, getString(R.string.ConnectionErrorMsg), Snackbar.LENGTH_LONG) }
    }

    /**
     * A non-forced refresh reloads the list after the deletion.
     */
    override fun onTripDeleted() {
        tripsPresenter.updateTrips(false)
    }

    /**
     * The view may already be gone, so the spinner and the snackbar are reached only through ?.
     * calls.
     */
    override fun onError(e: Exception?) {
        super.onError(e)
        view?.findViewById<SwipeRefreshLayout>(ViewIds.trips_refresh)?.isRefreshing = false
        view?.let { showSnackbar(it, getString(R.string.ProgramErrorMsg), Snackbar.LENGTH_LONG) }
    }

    /**
     * The payment method is looked up by the trip's account for the analytics event, and the host
     * activity must implement TripsCallbacks.
     */
    override fun onRideClick(ride: Order) {
        tripsAnalytics.tripClick(ride, tripsPresenter.getPaymentMethodById(ride.account))
        (activity as TripsCallbacks).onTripClick(ride.orderId)
    }

    override fun onMenuRequest(ride: Order) {
        tripsAnalytics.showTripMenu(ride)
    }

    /**
     * route is the trip's id; repeat orders the same route again, otherwise the way back.
     */
    override fun onRouteAction(route: Long, repeat: Boolean) {
        // The analytics event is chosen by repeat before the selection starts.
        if (repeat) tripsAnalytics.menuRepeatClick() else tripsAnalytics.menuReturnClick()
        // The activity is told only when the Job completes, whether it finished, failed or was
        // cancelled. The as? cast skips the call when no TripsCallbacks activity is attached.
        tripsPresenter.selectTrip(route, repeat)
            .invokeOnCompletion { (activity as? TripsCallbacks)?.onSelectTripForOrder(route, repeat) }
    }

    /**
     * Only the presenter is called here; the list changes once fresh trips come through showTrips.
     */
    override fun onDeleteRide(ride: Order) {
        tripsAnalytics.menuDeleteClick(ride)
        tripsPresenter.deleteTrip(ride.orderId)
    }
}
