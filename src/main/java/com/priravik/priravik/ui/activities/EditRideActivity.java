package com.priravik.priravik.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.priravik.priravik.domain.interactor.PaymentsInteractor;
import com.priravik.priravik.domain.ride.Order;
import com.priravik.priravik.domain.ride.OrderOptions;
import com.priravik.priravik.events.EntityRequest;
import com.priravik.priravik.events.EntityRequestFailed;
import com.priravik.priravik.events.ItemOwnerRequest;
import com.priravik.priravik.events.ItemOwnerRequestFailed;
import com.priravik.priravik.feature.analytics.EditRideActivityAnalytics;
import com.priravik.priravik.feature.other.meetpoint.MeetPointActivity;
import com.priravik.priravik.jobs.GetAccountTask;
import com.priravik.priravik.jobs.GetRouteTask;
import com.priravik.priravik.model.Address;
import com.priravik.priravik.model.MapJsonRequest;
import com.priravik.priravik.typeface.FontManager;
import com.priravik.priravik.ui.adapters.RoutePointAdapter;
import com.priravik.priravik.util.OrderParamsCreator;
import com.priravik.priravik.util.PriravikUtils;
import com.xantaxi.android.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Edits the route of an active trip, given as "ride_id" (long) and read from the cache: a point is
 * changed through AddressSearchActivity (request 1), the pickup's meet point through
 * MeetPointActivity (request 17), and points are added, moved or removed as the trip's
 * AllowedOrderChanges let. Each change recalculates the price (CALCULATE job); Save sends the
 * order (ORDER_SET job) and returns RESULT_OK once the server took it.
 */
public class EditRideActivity extends BaseActivity implements RoutePointAdapter.PointListener {

    PaymentsInteractor rideRepository;
    EditRideActivityAnalytics analytics3;

    private Order ride;
    private RoutePointAdapter routeAdapter;
    private TextView priceText;
    private Button saveButton;

    @Override
    public void injectDependencies() {
        super.injectDependencies();
        if (appComponent != null) appComponent.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ride);
        ride = savedInstanceState != null ? (Order) savedInstanceState.getParcelable("ride")
                : cacheStorage.getRideById(getIntent().getLongExtra("ride_id", -1));
        if (ride == null) {
            finish();
            return;
        }
        analytics3.openScreen();

        initViews();
        setViewListeners();
        display();
    }

    @Override
    protected void initViews() {
        super.initViews();
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back_button);
        actionBar.setHomeActionContentDescription(R.string.back);
        actionBar.setTitle(R.string.EditRide);

        loadingView = findViewById(R.id.loading_panel);
        priceText = findViewById(R.id.price);
        saveButton = findViewById(R.id.button);
        saveButton.setText(getString(R.string.Save).toUpperCase());

        RecyclerView routeList = findViewById(R.id.list_route);
        routeList.setLayoutManager(new LinearLayoutManager(this));
        routeAdapter = new RoutePointAdapter(this, ride.routeEx, ride.allowedOrderChanges, this);
        RecyclerViewDragDropManager dragManager = new RecyclerViewDragDropManager();
        dragManager.setInitiateOnLongPress(true);
        dragManager.setInitiateOnMove(false);
        routeList.setItemAnimator(new RefactoredDefaultItemAnimator());
        routeList.setAdapter(dragManager.createWrappedAdapter(routeAdapter));
        dragManager.attachRecyclerView(routeList);

        FontManager.applyRegularViews(priceText, saveButton);
    }

    @Override
    protected void display() {
        super.display();
        updateRoute();
        priceText.setText(ride.priceString);
        analytics3.updateOrderPrice(PriravikUtils.stringOrEmpty(ride.priceString));
    }

    @Override
    protected void setViewListeners() {
        super.setViewListeners();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveButton.setEnabled(false);
                showLoading(getString(R.string.SavingRide));
                jobManager.enqueue(new GetAccountTask(orderParams(), "save_order_job_id", jobTag));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventBus.register(this);
    }

    @Override
    protected void cancelBackgroundTasks() {
        super.cancelBackgroundTasks();
        eventBus.unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("ride", ride);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == 1) {
            Address address = data.getParcelableExtra("address");
            if (address != null) {
                ride.routeEx.set(data.getIntExtra("point", -1), address);
                updateRoute();
                calculatePrice();
            }
        } else if (requestCode == 17) {
            onSearchText(PriravikUtils.stringOrEmpty(data.getStringExtra("extra_meet_point")));
        }
    }

    @Override
    public void onPointSelected(int position, String tag) {
        if (!isPointEditable(position)) return;
        analytics3.addressClick();
        analytics3.openEditAddressScreen(ride.routeEx, position, getClass().getSimpleName());
        Intent intent = new Intent(this, AddressSearchActivity.class);
        intent.putExtra("point", position);
        intent.putExtra("previous_address", ride.routeEx.get(position));
        startActivityForResult(intent, 1);
    }

    @Override
    public void onPointClick(View point) {
        MeetPointActivity.start(this, null, routeAdapter.getFirstPoint(), point);
    }

    @Override
    public void onPointsChanged(List<Address> points) {
        // The adapter moves the points inside ride.routeEx itself.
        analytics3.shiftAddress(getClass().getSimpleName());
        calculatePrice();
    }

    @Override
    public void onSearchText(String text) {
        ride.routeEx.get(0).comment = text;
        analytics3.changeComment(text, getClass().getSimpleName());
        routeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteClicked(int position) {
        analytics3.removeAddress(getClass().getSimpleName());
        ride.routeEx.remove(position);
        updateRoute();
        calculatePrice();
    }

    /**
     * The trip's AllowedOrderChanges say which points may change: the pickup, the empty "add stop"
     * slot, and the points after the pickup.
     */
    private boolean isPointEditable(int position) {
        OrderOptions changes = ride.allowedOrderChanges;
        if (changes == null) return true;
        if (position == 0) return changes.startPoint;
        return ride.routeEx.get(position) == null ? changes.appendPoints : (changes.endPoint || changes.additionalPoints);
    }

    /**
     * Keeps one empty "add stop" slot after the points while the trip lets stops be added.
     */
    private void updateRoute() {
        if ((ride.allowedOrderChanges == null || ride.allowedOrderChanges.appendPoints) && !ride.routeEx.contains(null)) {
            ride.routeEx.add(null);
        }
        routeAdapter.notifyDataSetChanged();
    }

    private MapJsonRequest orderParams() {
        return OrderParamsCreator.getParams(ride, rideRepository.getPaymentMethodById(ride.getAccount()));
    }

    private void calculatePrice() {
        jobManager.enqueue(new GetRouteTask("calculate_order_job_id", jobTag, orderParams()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSaveOrderEvent(ItemOwnerRequest event) {
        if (!matchesJobTag(event, "save_order_job_id")) {
            return;
        }
        eventBus.removeStickyEvent(event);
        hideLoading();
        saveButton.setEnabled(true);
        if (event.owner != null && event.owner.isSuccess()) {
            analytics3.orderEditOk();
            setResult(RESULT_OK);
            finish();
        } else {
            analytics3.orderEditError();
            showSnack(saveButton, event.owner != null ? event.owner.getMessage() : getString(R.string.ride_saving_error));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSaveOrderErrorEvent(ItemOwnerRequestFailed event) {
        if (!matchesJobTag(event, "save_order_job_id")) {
            return;
        }
        eventBus.removeStickyEvent(event);
        hideLoading();
        saveButton.setEnabled(true);
        analytics3.orderEditError();
        showSnack(saveButton, getString(R.string.ride_saving_error));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalculateOrderPriceEvent(EntityRequest event) {
        if (!matchesJobTag(event, "calculate_order_job_id")) {
            return;
        }
        if (event.entity != null && event.entity.isSuccess()) {
            // Kept in the trip, so the new price survives recreation with it.
            ride.priceString = event.entity.price();
            priceText.setText(ride.priceString);
            analytics3.updateOrderPrice(PriravikUtils.stringOrEmpty(ride.priceString));
        } else {
            showSnack(priceText, event.entity != null ? event.entity.getMessage() : getString(R.string.ProgramErrorMsg));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalculateOrderPriceErrorEvent(EntityRequestFailed event) {
        if (!matchesJobTag(event, "calculate_order_job_id")) {
            return;
        }
        showSnack(priceText, getString(R.string.ConnectionErrorMsg));
    }
}
