/*
 * Shows the user's rides in a swipe-to-refresh list and keeps the list current by polling every 10
 * seconds once authorized config data arrives or the user swipes. Each poll either queues a fetch
 * job or redraws from the cache. Job results come back as EventBus events on the main thread,
 * where they are saved to the trips interactor and drawn, and cache change notifications also
 * redraw the list. Whenever the fetched or cached rides include a visible order, the tracking
 * service is started. Taps on a row go to the host activity through Callbacks, and the host must
 * implement that interface.
 */
package com.priravik.priravik.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priravik.priravik.auth.CacheListener;
import com.priravik.priravik.auth.CacheType;
import com.priravik.priravik.cache.util.OrderListUtils;
import com.priravik.priravik.domain.interactor.TripsInteractor;
import com.priravik.priravik.domain.ride.Order;
import com.priravik.priravik.events.HandlerListRequest;
import com.priravik.priravik.events.HandlerListRequestFailed;
import com.priravik.priravik.feature.services.tracking.TrackingService;
import com.priravik.priravik.jobs.FetchOrdersJob;
import com.priravik.priravik.model.ConfigResponse;
import com.priravik.priravik.ui.adapters.RideListAdapter2;
import com.priravik.priravik.ui.listeners.Refreshable;
import com.priravik.priravik.util.PriravikUtils;
import com.xantaxi.android.R;
import ru.priravik.tools.AppLogger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RidesFragment extends BaseLocationFragment implements CacheListener, RideListAdapter2.OnRideClickListener, Refreshable {

    private Callbacks callbacks;
    private RecyclerView ridesView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Owned by the fragment and shared with the adapter, so showRides edits it in place instead of
     * replacing it.
     */
    private ArrayList<Order> rides = new ArrayList<>(0);
    private RideListAdapter2 ridesAdapter;
    @Inject
    public TripsInteractor ridesCache;
    /**
     * Created with the fragment, so refreshTask runs on that thread's looper.
     */
    private Handler handler = new Handler();
    // Reloads the rides and reschedules itself every 10 seconds
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // A fetch job is queued only when online and the interactor is not polling. Otherwise the list
            // is redrawn from the cached rides, so the screen still updates while offline.
            if (notificationReceiver.isConnected() && ridesCache.getTripsUpdatesObserverCount() == 0) {
                jobManager.enqueue(new FetchOrdersJob("get_rides_job_id", jobTag));
            } else {
                showRides(cacheStorage.getRides());
            }
            // Rescheduled after both branches, so polls run at 0, 10, 20 seconds and so on until
            // stopPolling removes the callback.
            handler.postDelayed(this, 10000L);
        }
    };

    @Override
    protected void setViewListeners() {
        super.setViewListeners();

        if (pictureCache != null) {
            pictureCache.addPictureLoadedListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // EventBus rejects registering the same subscriber twice, and onStart can repeat while the
        // fragment stays attached. Unregistering happens in onDetach and cancelBackgroundTasks.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        pictureCache.addPictureLoadedListener(this);
        // Paired with removeListener in onStop, so cache changes redraw the list only while the
        // fragment is started.
        cacheStorage.addListener(this, CacheType.RIDES);
    }

    @Override
    public void onStop() {
        super.onStop();

        pictureCache.removePictureLoadedListener(this);
        cacheStorage.removeListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails when the host lacks Callbacks, so onRideClick can rely on a host while
        // the fragment is attached.
        if (!(context instanceof Callbacks)) {
            throw new RuntimeException("Context must implement RidesFragment.Callbacks");
        } else {
            callbacks = (Callbacks) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to the old activity.
        callbacks = null;
        eventBus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.rides_fragment, container, false);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadRides();
            }
        });

        ridesView = (RecyclerView) view.findViewById(R.id.rides);
        ridesView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter holds the rides list itself, so later changes to that list show after
        // notifyDataSetChanged.
        ridesAdapter = new RideListAdapter2(rides, getContext(), this);
        ridesView.setAdapter(ridesAdapter);
        return view;
    }

    @Override
    public void onAuthData(ConfigResponse configResponse) {
        super.onAuthData(configResponse);

        // Polling starts only for an authorized session. Otherwise the list stays as it is until a
        // swipe refresh.
        if (authPresenter.isAuthorized()) {
            startPolling();
        }
    }

    @Override
    protected void cancelBackgroundTasks() {
        super.cancelBackgroundTasks();

        eventBus.unregister(this);
        stopPolling();
    }

    @Override
    public void onRideClick(int position) {
        // The adapter's position indexes rides directly: the first row maps to rides.get(0).
        callbacks.onRideSelected(rides.get(position));
    }

    /**
     * Only changes that normalize to RIDES matter. The list is read here but drawn through
     * runOnUiThread, so views are touched only on the main thread.
     */
    @Override
    public void onTypeChanged(CacheType type) {
        if (type.normalize() != CacheType.RIDES) {
            return;
        }

        final List<Order> sourceList = cacheStorage.getRides();

        // Tracking starts when at least one ride passes the visibility filter. This check comes
        // before the activity check, so tracking starts even while the screen is closing.
        boolean visibleOrder = !OrderListUtils.copyVisible(sourceList).isEmpty();

        if (visibleOrder) {
            TrackingService.Companion.startService(getContext());
        }

        Activity activity = getActivity();
        // Drawing is skipped when the fragment is detached or the activity is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRides(sourceList);
            }
        });
    }

    /**
     * Also stops the refresh spinner that startPolling turned on, whichever path delivered the
     * data.
     */
    private void showRides(List<Order> data) {
        refreshLayout.setRefreshing(false);

        rides.clear();
        rides.addAll(data);
        ridesAdapter.notifyDataSetChanged();
    }

    /**
     * Posting to the list view runs the redraw on the main thread. The method does nothing until
     * the views exist.
     */
    @Override
    public void refresh() {
        if (ridesAdapter == null || ridesView == null) {
            return;
        }

        ridesView.post(new Runnable() {
            @Override
            public void run() {
                ridesAdapter.notifyDataSetChanged();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRidesEvent(HandlerListRequest event) {
        AppLogger.log("com.priravik.priravik.fragments", "ON GET TRIPS EVENT");
        // Ignores results of fetch jobs queued under other ids.
        if (!matchesJobTag(event, "get_rides_job_id")) return;

        refreshLayout.setRefreshing(false);
        // The result is saved even when it is unchanged. The list is redrawn only if it differs
        // from the rides already shown.
        ridesCache.saveTrips(event.rides, true);

        List<Order> eventList = event.rides;
        if (!PriravikUtils.listsEqual(eventList, rides)) {
            showRides(eventList);
        }

        boolean visibleOrder = !OrderListUtils.copyVisible(event.rides).isEmpty();

        if (visibleOrder) {
            TrackingService.Companion.startService(getContext());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRidesErrorEvent(HandlerListRequestFailed event) {
        AppLogger.log("com.priravik.priravik.fragments", "ON GET TRIPS ERROR EVENT");
        if (!matchesJobTag(event, "get_rides_job_id")) return;

        // The spinner is cleared and the rides already shown are kept.
        showSnackbar(ridesView, getString(R.string.ConnectionErrorMsg), 0);
        refreshLayout.setRefreshing(false);
    }

    /**
     * A swipe restarts the cycle, so a fetch runs at once and the 10-second timer counts from now.
     */
    private void reloadRides() {
        stopPolling();
        startPolling();
    }

    /**
     * Any pending run is removed before posting, so only one refreshTask chain stays queued even
     * when this is called repeatedly.
     */
    private void startPolling() {
        refreshLayout.setRefreshing(true);
        stopPolling();
        handler.post(refreshTask);
    }

    /**
     * Removes only the pending run. A fetch job that is already queued still delivers its event.
     */
    private void stopPolling() {
        handler.removeCallbacks(refreshTask);
    }

    //region Callbacks

    public interface Callbacks {
        void onRideSelected(Order ride);
    }

    //endregion
}
