/*
 * Shows the cached trips, with an empty view, and finishes with the tapped trip's orderId. The
 * list is filled on start and again whenever the cache reports a trips change. The cache listener
 * is added in onStart and removed in onStop, so redraws only happen while the screen is started.
 */
package com.priravik.priravik.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.priravik.priravik.auth.CacheListener;
import com.priravik.priravik.auth.CacheType;
import com.priravik.priravik.domain.ride.Order;
import com.priravik.priravik.typeface.FontManager;
import com.priravik.priravik.ui.adapters.RideListAdapter2;
import com.priravik.priravik.ui.utils.DividerItemDecoration;
import com.priravik.priravik.ui.widgets.RecyclerViewEmptySupport;
import com.xantaxi.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's trips for a support ticket to be about; the trip tapped is returned as the
 * "bound_ride_id_extra" of the result. The list follows the trips cache while shown.
 */
public class BindRideActivity extends BaseActivity implements RideListAdapter2.OnRideClickListener {

    /**
     * This list is shared with ridesAdapter, so its positions match the rows shown, which
     * onRideClick relies on.
     */
    private final List<Order> rides = new ArrayList<>();
    private RideListAdapter2 ridesAdapter;

    /**
     * Cache changes may come off the main thread, so the list is redrawn on the UI thread.
     */
    private final CacheListener ridesListener = new CacheListener() {
        @Override
        public void onTypeChanged(CacheType type) {
            // Only changes whose normalised type is RIDES redraw the list; other cache changes are
            // ignored.
            if (type.normalize() == CacheType.RIDES) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRides();
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_ride);

        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_button);
            actionBar.setHomeActionContentDescription(R.string.back);
            actionBar.setTitle(R.string.bind_ride);
        }

        TextView emptyText = findViewById(R.id.text);
        emptyText.setText(R.string.my_trips_empty);
        FontManager.applyFontRecursive(emptyText);

        RecyclerViewEmptySupport ridesView = findViewById(R.id.rides);
        ridesView.setLayoutManager(new LinearLayoutManager(this));
        ridesView.addItemDecoration(new DividerItemDecoration(this));
        ridesView.setEmptyView(findViewById(R.id.empty_layout));
        // The adapter is set here in onCreate, before onStart, so showRides always finds it.
        ridesView.setAdapter(ridesAdapter = new RideListAdapter2(rides, this, this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is registered before the first read, so a change arriving between the two
        // still triggers a redraw.
        cacheStorage.addListener(ridesListener, CacheType.RIDES);
        // Fills the list now instead of waiting for the next cache change.
        showRides();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops redraws while the screen is not shown; onStart adds the listener again and
        // reloads.
        cacheStorage.removeListener(ridesListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter holds this same list, so it is refilled in place.
     */
    private void showRides() {
        rides.clear();
        rides.addAll(cacheStorage.getRides());
        ridesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRideClick(int pos) {
        Intent data = new Intent();
        // pos indexes rides, which showRides refills in place, so it names the row that was
        // tapped.
        data.putExtra("bound_ride_id_extra", rides.get(pos).orderId);
        setResult(RESULT_OK, data);
        finish();
    }
}
