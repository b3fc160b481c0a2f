/*
 * Holds the shown trip in the inherited ride field. The field is filled first from the cache, then
 * replaced through updateRide by status replies and cache changes. After an action, refresh
 * triggers a fresh poll. display redraws every text and button from that one value. On the first
 * trip shown, it also hides the loader, logs the opening and runs any pending notification action.
 * Dialog answers return to onPositiveClicked and onNegativeClicked by integer flag. Job results
 * come back as sticky EventBus events matched by a tag constant. The map is built only with
 * storage permission and drawn from the last tracking reply.
 */
package com.priravik.priravik.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priravik.priravik.auth.CacheListener;
import com.priravik.priravik.auth.CacheType;
import com.priravik.priravik.di.modules.ViewRideActivityModule;
import com.priravik.priravik.domain.ride.Order;
import com.priravik.priravik.domain.ride.PayCommand;
import com.priravik.priravik.domain.ride.PayDialog;
import com.priravik.priravik.events.CopyableRequest;
import com.priravik.priravik.events.CopyableRequestFailed;
import com.priravik.priravik.events.HandlerRequest;
import com.priravik.priravik.events.HandlerRequestFailed;
import com.priravik.priravik.events.IdHolder;
import com.priravik.priravik.events.IdRequest;
import com.priravik.priravik.events.ItemEvent;
import com.priravik.priravik.events.ItemEventFailed;
import com.priravik.priravik.events.ItemFlagRequest;
import com.priravik.priravik.events.ItemFlagRequestFailed;
import com.priravik.priravik.events.ItemHandlerRequest;
import com.priravik.priravik.events.ItemHandlerRequestFailed;
import com.priravik.priravik.events.ItemHolder;
import com.priravik.priravik.events.ItemIdRequest;
import com.priravik.priravik.events.ItemIdResult;
import com.priravik.priravik.events.KeyValueItemSelectedEvent;
import com.priravik.priravik.events.ListedItemRequest;
import com.priravik.priravik.events.ListedItemRequestFailed;
import com.priravik.priravik.events.ServiceDialogEvent;
import com.priravik.priravik.events.StringPair;
import com.priravik.priravik.feature.analytics.TripAnalytics;
import com.priravik.priravik.feature.dialog.TicketTypesFragment;
import com.priravik.priravik.feature.feedback.FeedBackActivity;
import com.priravik.priravik.feature.ticket.TicketActivity;
import com.priravik.priravik.feature.trip.TripPresenter;
import com.priravik.priravik.feature.trip.TripView;
import com.priravik.priravik.jobs.FetchOrderDetailsJob;
import com.priravik.priravik.jobs.GetByTimestampTask;
import com.priravik.priravik.jobs.GetDetailsTask;
import com.priravik.priravik.jobs.GetOrderTask;
import com.priravik.priravik.jobs.GetPaymentTask;
import com.priravik.priravik.jobs.GetSectionTask;
import com.priravik.priravik.jobs.SaveOrderTask;
import com.priravik.priravik.jobs.SendItemsTask;
import com.priravik.priravik.model.ConfigResponse;
import com.priravik.priravik.model.RouteInfo;
import com.priravik.priravik.model.SuccessMessageResponse;
import com.priravik.priravik.model.SupportTicket;
import com.priravik.priravik.ui.fragments.CancelReasonDialogFragment;
import com.priravik.priravik.ui.fragments.ExtraOptionsDialog;
import com.priravik.priravik.ui.fragments.InputDialogFragment;
import com.priravik.priravik.ui.fragments.PayCommandsSheetFragment;
import com.priravik.priravik.util.AppState;
import com.priravik.priravik.util.PriravikUtils;
import com.xantaxi.android.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * One trip: its live status, the route and the car on the map, the driver and car, and what can be
 * done with it (wait longer, services, paying the driver, call or chat, edit, cancel; once closed
 * the review, a repeat or return order, the receipt, feedback and deleting it from the history).
 * While the trip is open its status and the car are polled every 10 s; when the trips update by
 * themselves the status is taken from the cache instead. A repeat closes the screen with result
 * 200 and a return route with 201, "ride_id" in the data.
 */
public class ViewRideActivity extends BaseMapActivity implements TripView, View.OnClickListener,
        ExtraOptionsDialog.Callbacks, InputDialogFragment.Callbacks {

    /**
     * Each constant names one kind of job, and its result handlers ignore events that do not match
     * it.
     */
    private static final String STATUS_TAG = "ride_status_job_id";
    private static final String TRACK_TAG = "track_order_job_id";
    private static final String CANCEL_TAG = "cancel_order_job_id";
    private static final String WAIT_TAG = "add_wait_time_job_id";
    private static final String RECEIPT_TAG = "send_receipt_job_id";
    private static final String DELETE_TAG = "history_delete_job_id";
    private static final String SERVICES_TAG = "set_services_job_id";
    private static final String REVIEW_TAG = "save_order_review_job_id";

    /**
     * Flags tell the confirm dialogs apart when their buttons call back. FLAG_RECEIPT and
     * FLAG_SERVICES go to dialogs with their own callbacks, which do not read them.
     */
    private static final int FLAG_WAIT = 8001;
    private static final int FLAG_CALL = 8002;
    private static final int FLAG_DELETE = 8003;
    private static final int FLAG_RECEIPT = 8004;
    private static final int FLAG_SERVICES = 8005;

    /**
     * The trip presenter, injected through the ViewRideActivityModule subcomponent; it saves
     * trips, edits them, places calls and manages tickets.
     */
    public TripPresenter profileScreen;
    public TripAnalytics analytics;

    /**
     * -1 when the intent has no "ride_id".
     */
    private long rideId;
    /**
     * The last tracking reply. It stays null until one arrives, and drawRoute then falls back to
     * the trip's own points.
     */
    private RouteInfo routeInfo;
    /**
     * Set on the first display with a trip. onNewIntent clears it, so a newly opened trip again
     * logs the opening and handles its notification extras.
     */
    private boolean opened;

    private MapView mapView;
    private FrameLayout mapPanel;
    private View mapLoader;
    private View reviewPanel;
    private TextView statusView, dateView, routeView, priceView, driverView, servicesView;
    private Button waitButton, servicesButton, payButton, callButton, chatButton, editButton, cancelButton,
            repeatButton, returnButton, receiptButton, feedbackButton, deleteButton;

    /**
     * Created with the activity on the main thread, so each poll enqueues its jobs from there.
     */
    private final Handler refreshHandler = new Handler();
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The status is polled while no trip is known, or while the presenter is not keeping
            // the trips updated itself. The tracking is fetched on every run.
            if (ride == null || !profileScreen.tripsUpdating()) {
                jobManager.enqueue(new GetOrderTask(rideId, STATUS_TAG, jobTag));
            }
            jobManager.enqueue(new GetDetailsTask(rideId, TRACK_TAG, jobTag));
            // A closed trip no longer changes, so it is read once per start.
            if (ride == null || !ride.closed) {
                // The next run is scheduled only while the trip is open or still unknown; refresh
                // starts a new cycle.
                refreshHandler.postDelayed(this, 10000L);
            }
        }
    };

    /**
     * Takes the trip from the cache whenever the cached trips change (off the main thread).
     */
    private final CacheListener ridesListener = new CacheListener() {
        @Override
        public void onTypeChanged(CacheType type) {
            // Only a change of the RIDES type, as given by normalize, leads to reading the cache.
            if (type.normalize() == CacheType.RIDES) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Order cached = cacheStorage.getRideById(rideId);
                        // A trip equal to the shown one is skipped, so neither display nor the
                        // update analytics run for nothing. A finishing screen is left alone.
                        if (!isFinishing() && cached != null && !cached.equals(ride)) {
                            updateRide(cached);
                        }
                    }
                });
            }
        }
    };

    @Override
    public void injectDependencies() {
        super.injectDependencies();
        if (appComponent != null) {
            // A subcomponent built with this activity injects this screen's fields, such as the
            // presenter and analytics.
            appComponent.plus(new ViewRideActivityModule(this)).inject(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_ride);
        rideId = getIntent().getLongExtra("ride_id", -1L);
        // Null when the trip is not cached; display then shows the loader until the first status
        // reply.
        ride = cacheStorage.getRideById(rideId);
        initViews();
        setViewListeners();
        if (hasStoragePermission()) {
            createMap();
        } else {
            // Asks for the storage permission; the map is made in onRequestPermissionsResult.
            hidePushPopup();
        }
        display();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The new trip replaces the old one in place. routeInfo and opened are reset so nothing of
        // the previous trip is drawn, and its first-display steps run again.
        rideId = intent.getLongExtra("ride_id", -1L);
        ride = cacheStorage.getRideById(rideId);
        routeInfo = null;
        opened = false;
        display();
        // Polls the new trip at once instead of waiting for the pending run.
        refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventBus.register(this);
        // Cache changes reach ridesListener only between this call and the removal in
        // cancelBackgroundTasks.
        cacheStorage.addListener(ridesListener, CacheType.RIDES);
        // Each start polls at once and then restarts the 10 s cycle.
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ride != null) {
            // Runs only when a trip is already known. A trip that arrives later is passed on at
            // the next resume.
            profileScreen.backToCity(ride);
        }
    }

    @Override
    protected void cancelBackgroundTasks() {
        super.cancelBackgroundTasks();
        eventBus.unregister(this);
        cacheStorage.removeListener(ridesListener);
        // The null token removes every pending poll, so nothing runs after the screen stops.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        // Pending polls are dropped before the map is detached and released.
        refreshHandler.removeCallbacksAndMessages(null);
        if (mapView != null) {
            mapView.onDetach();
            mapView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as Android gives for an interrupted request, is ignored.
        if (grantResults.length == 0) return;
        if (requestCode == 0) {
            analytics.locationPermission(permissions, grantResults, getClass().getSimpleName());
        } else if (requestCode == 102) {
            analytics.storagePermission(permissions, grantResults, getClass().getSimpleName());
            // The map is built only once, and only when the first permission in the result was
            // granted.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && mapView == null) {
                createMap();
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setNavigationVisible(true);
        setTitle(R.string.Ride);
        loadingView = findViewById(R.id.loading_panel);
        mapPanel = findViewById(R.id.map_panel);
        mapLoader = findViewById(R.id.map_loader);
        reviewPanel = findViewById(R.id.review_panel);
        statusView = findViewById(R.id.ride_status);
        dateView = findViewById(R.id.ride_date);
        routeView = findViewById(R.id.ride_route);
        priceView = findViewById(R.id.ride_price);
        driverView = findViewById(R.id.ride_driver);
        servicesView = findViewById(R.id.ride_services);
        waitButton = findViewById(R.id.button_wait);
        servicesButton = findViewById(R.id.button_services);
        payButton = findViewById(R.id.button_pay);
        callButton = findViewById(R.id.button_call);
        chatButton = findViewById(R.id.button_chat);
        editButton = findViewById(R.id.button_edit);
        cancelButton = findViewById(R.id.button_cancel);
        repeatButton = findViewById(R.id.button_repeat);
        returnButton = findViewById(R.id.button_return);
        receiptButton = findViewById(R.id.button_receipt);
        feedbackButton = findViewById(R.id.button_feedback);
        deleteButton = findViewById(R.id.button_delete);
    }

    @Override
    protected void setViewListeners() {
        super.setViewListeners();
        // One listener serves all these views. onClick tells them apart by id or by reference.
        for (View view : new View[]{findViewById(R.id.full_map), findViewById(R.id.button_like),
                findViewById(R.id.button_dislike), waitButton, servicesButton, payButton, callButton, chatButton,
                editButton, cancelButton, repeatButton, returnButton, receiptButton, feedbackButton, deleteButton}) {
            view.setOnClickListener(this);
        }
    }

    @Override
    protected void display() {
        super.display();
        if (ride == null) {
            // Shown until the first status arrives.
            showLoading(null);
            return;
        }
        // Everything below is derived from this one trip value, so any new value only needs
        // another display call.
        boolean open = !ride.closed;
        // A trip counts as having a driver once the driver text is not empty; call and chat need
        // one.
        boolean hasDriver = !TextUtils.isEmpty(ride.driver);
        setText(statusView, ride.getStatusText(this, null));
        // The extended date and price texts win over the plain ones when present.
        setText(dateView, TextUtils.isEmpty(ride.dateEx) ? ride.date : ride.dateEx);
        setText(routeView, ride.route);
        setText(priceView, TextUtils.isEmpty(ride.priceStringEx) ? ride.priceString : ride.priceStringEx);
        // Example: driver "A" and car "B" show as "A\nB". Without a driver only the car line
        // shows, and setText hides the view when that is empty too.
        setText(driverView, hasDriver ? ride.driver + (TextUtils.isEmpty(ride.carInfoShort) ? "" : "\n" + ride.carInfoShort) : ride.carInfoShort);
        setText(servicesView, ride.servicesText);

        // Extending the wait needs an open trip, a positive extension value and waiting time that
        // has not expired.
        setVisible(waitButton, open && ride.extendWaitTimeEx > 0 && !ride.isWaitTimeExpired());
        boolean hasServices = open && ride.servicesDialogEx != null && !ride.servicesDialogEx.isEmpty();
        setVisible(servicesButton, hasServices);
        // The first services dialog can rename the button; otherwise the layout's text stays.
        if (hasServices && !TextUtils.isEmpty(ride.servicesDialogEx.get(0).buttonName)) {
            servicesButton.setText(ride.servicesDialogEx.get(0).buttonName);
        }
        // Paying the driver is offered whenever the trip carries pay commands, whether the trip is
        // open or closed.
        setVisible(payButton, ride.pay2Driver != null);
        if (ride.pay2Driver != null) {
            payButton.setText(ride.pay2Driver.buttonName);
            // Logged on every display while the button is visible.
            analytics.changePayToDriverButtonVisibility(ride);
        }
        setVisible(callButton, open && hasDriver);
        setVisible(chatButton, open && hasDriver);
        setVisible(editButton, open && ride.allowedOrderChanges != null);
        setVisible(cancelButton, open && ride.allowCancel);
        // The review panel depends only on allowReview, which a successful review turns off
        // locally.
        setVisible(reviewPanel, ride.allowReview);
        if (ride.allowReview) {
            analytics.showReviewRidePanel(ride);
        }
        setVisible(repeatButton, !open);
        setVisible(returnButton, !open);
        setVisible(receiptButton, !open);
        setVisible(feedbackButton, !open);
        setVisible(deleteButton, !open);

        // The first-display steps run once per trip, not on every poll.
        if (!opened) {
            opened = true;
            hideLoading();
            analytics.openScreen(ride, true);
            // Runs after the buttons are set, so an edit or call started from the extras sees the
            // current trip.
            handleNavigateExtras();
        }
    }

    /**
     * A notification's action opens the trip with a flag saying what to do with it at once.
     */
    private void handleNavigateExtras() {
        Bundle extras = profileScreen.getNavigateExtras();
        // Extras for another trip stay with the presenter. Matching ones are removed before
        // acting, so they run only once.
        if (extras != null && extras.getLong("ride_id", -1L) == rideId) {
            profileScreen.removeNavigateExtras();
            if (extras.getBoolean("open_edit_order_extra")) {
                profileScreen.editTrip(ride);
            } else if (extras.getBoolean("open_call_to_driver_dialog_extra")) {
                showDialog(null, getString(R.string.call_driver_confirm), true, getString(R.string.call),
                        getString(R.string.Cancel), null, FLAG_CALL);
            }
        }
    }

    private void updateRide(Order newRide) {
        // The analytics get the old and the new trip before the field is replaced.
        analytics.updateRide(ride, newRide);
        ride = newRide;
        display();
    }

    private void refresh() {
        // Removing first keeps one poll cycle running, however often refresh is called.
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler.post(refreshRunnable);
    }

    private void createMap() {
        mapView = new MapView(this);
        // The map starts invisible while the loader shows; fadeInMap at the end of drawRoute
        // brings it in.
        mapView.setVisibility(View.INVISIBLE);
        showMapIfVisible(mapView, mapLoader);
        mapPanel.addView(mapView);
        setupMap(mapView);
        // Draws whatever tracking is already known, which may be none yet.
        drawRoute();
    }

    /**
     * Draws the tracked route (or the trip's own points) with the car where it is, centred on the
     * car or else on the start.
     */
    private void drawRoute() {
        // Without a map, tracking replies are only stored in routeInfo until createMap draws them.
        if (mapView == null) return;
        showRoute(mapView, routeInfo);
        // The car needs both coordinates; a missing bearing is drawn as 0.
        centerPoint = routeInfo != null && routeInfo.getLatitude() != null && routeInfo.getLongitude() != null
                ? new GeoPoint(routeInfo.getLatitude(), routeInfo.getLongitude()) : null;
        if (centerPoint != null) {
            updateCarMarker(centerPoint, R.drawable.ic_near_car,
                    routeInfo.getBearing() == null ? 0 : routeInfo.getBearing().floatValue());
        }
        // The car marker is hidden whenever there is no car position.
        nearCarMarker.setEnabled(centerPoint != null);
        // Falls back to the trip's start; with neither point known, the map keeps its current
        // centre.
        GeoPoint center = centerPoint != null ? centerPoint : startPoint;
        if (center != null) {
            mapView.getController().setCenter(center);
        }
        mapView.invalidate();
        fadeInMap(mapView, mapLoader);
    }

    @Override
    public void onClick(View v) {
        // Every action needs a trip, so taps before the first trip arrives do nothing.
        if (ride == null) return;
        int id = v.getId();
        if (id == R.id.full_map) {
            analytics.openFullMapScreen(ride, centerPoint != null);
            // The route goes through memoryCache, because the intent carries only the ride id.
            memoryCache.put("track_order_extra", routeInfo);
            startActivity(new Intent(this, FullScreenMapActivity.class).putExtra("ride_id", rideId));
        } else if (id == R.id.button_like) {
            analytics.reviewClick(true, ride);
            showLoading(null);
            // A like is saved at once with no reasons or comment. A dislike instead opens
            // ReviewRideActivity preset to dislike.
            jobManager.enqueue(new SaveOrderTask(rideId, true, null, null, REVIEW_TAG, jobTag));
        } else if (id == R.id.button_dislike) {
            analytics.reviewClick(false, ride);
            analytics.openReviewRideScreen();
            startActivity(new Intent(this, ReviewRideActivity.class).putExtra("ride_id", rideId).putExtra("ride_like", false));
        } else if (v == waitButton) {
            analytics.showAddTimeDialog(ride);
            // The negative button is labelled with cancel order, and onNegativeClicked opens the
            // cancel reasons for FLAG_WAIT.
            showDialog(null, getString(R.string.add_wait_time_confirm), true, getString(R.string.add_wait_time),
                    getString(R.string.cancel_order), null, FLAG_WAIT);
        } else if (v == servicesButton) {
            // Only the first dialog of the list is used; display shows this button only when the
            // list is not empty.
            showServicesDialog(ride.servicesDialogEx.get(0), false);
        } else if (v == payButton) {
            analytics.pay2DriverClick(ride);
            showDialogFragment(getSupportFragmentManager(), PayCommandsSheetFragment.newInstance(ride.pay2Driver), "pay_commands");
        } else if (v == callButton) {
            analytics.callToDriverClick(ride);
            showDialog(null, getString(R.string.call_driver_confirm), true, getString(R.string.call),
                    getString(R.string.Cancel), null, FLAG_CALL);
        } else if (v == chatButton) {
            analytics.chatClick(ride);
            startActivity(new Intent(this, ChatActivity.class).putExtra("ride_id", rideId));
        } else if (v == editButton) {
            analytics.editOrderClick(ride);
            profileScreen.editTrip(ride);
        } else if (v == cancelButton) {
            showCancelReasons();
        } else if (v == repeatButton || v == returnButton) {
            boolean reverse = v == returnButton;
            analytics.repeatRideClick(ride, profileScreen.getPaymentMethodById(ride.getAccount()), reverse);
            // 201 marks a return route and 200 a repeat; the caller reads "ride_id" from the data.
            setResult(reverse ? 201 : 200, new Intent().putExtra("ride_id", rideId));
            finish();
        } else if (v == receiptButton) {
            analytics.receiptClick(ride);
            ConfigResponse config = AppState.getCurrentConfig();
            // The address must be given and valid (0x10000000 | 0x1000000).
            showDialogFragment(getSupportFragmentManager(), InputDialogFragment.newInstance(getString(R.string.email),
                    config != null ? config.getEmail() : null, -1, getString(R.string.send_receipt),
                    getString(R.string.Cancel), null, null, true, 0x11000000, FLAG_RECEIPT), "receipt");
        } else if (v == feedbackButton) {
            analytics.feedbackClick(ride);
            profileScreen.createTicketOrOpenExists(rideId);
        } else if (v == deleteButton) {
            analytics.removeOrderClick(ride);
            showConfirmDialog(R.string.delete_ride_warning, FLAG_DELETE);
        }
    }

    private void showCancelReasons() {
        analytics.cancelOrderClick(ride);
        showDialogFragment(getSupportFragmentManager(), CancelReasonDialogFragment.newInstance(ride), "cancel_reasons");
    }

    private void showServicesDialog(PayDialog dialog, boolean autoStart) {
        analytics.showServicesDialog(autoStart, dialog);
        // Empty texts fall back to OK and Cancel. The dismiss message serves both as message text
        // and as the negative label.
        showDialogFragment(getSupportFragmentManager(), ExtraOptionsDialog.newInstance(dialog.title, dialog.message,
                dialog.dismissMessage, TextUtils.isEmpty(dialog.buttonName) ? getString(R.string.Ok) : dialog.buttonName,
                TextUtils.isEmpty(dialog.dismissMessage) ? getString(R.string.Cancel) : dialog.dismissMessage, null,
                dialog.services, FLAG_SERVICES), "services_dialog");
    }

    @Override
    public void onPositiveClicked(int flags) {
        // Flags not owned by this screen go to the base class.
        switch (flags) {
            case FLAG_WAIT:
                analytics.addTimeOk(ride);
                showLoading(null);
                // The wait job carries only the ride id; its result refreshes the trip.
                jobManager.enqueue(new GetByTimestampTask(WAIT_TAG, jobTag, rideId));
                break;
            case FLAG_CALL:
                analytics.callToDriverOk(ride);
                profileScreen.callToDriver(rideId);
                break;
            case FLAG_DELETE:
                analytics.removeOrderOk(ride);
                showLoading(getString(R.string.deleting_ride));
                // The delete job gets the whole trip; a successful result closes this screen.
                jobManager.enqueue(new FetchOrderDetailsJob(ride, DELETE_TAG, jobTag));
                break;
            default:
                super.onPositiveClicked(flags);
        }
    }

    @Override
    public void onNegativeClicked(int flags) {
        if (flags == FLAG_WAIT) {
            analytics.addTimeCancelOrder();
            showCancelReasons();
        } else {
            super.onNegativeClicked(flags);
        }
    }

    @Override
    public void onPositive(ExtraOptionsDialog dialog, int listenerId) {
        analytics.servicesDialogOk(ride);
        dialog.dismiss();
        showLoading(null);
        // The dialog's options are merged with the trip's current services through
        // PriravikUtils.mergeOptionsUnique, and the merged list is sent.
        jobManager.enqueue(new SendItemsTask(SERVICES_TAG, jobTag, rideId, PriravikUtils.mergeOptionsUnique(ride.servicesEx, dialog.getOptions())));
    }

    @Override
    public void onNegative(ExtraOptionsDialog dialog, int listenerId) {
        analytics.servicesDialogCancel(ride);
        dialog.dismiss();
    }

    @Override
    public void onNeutral(ExtraOptionsDialog dialog, int listenerId) {
        dialog.dismiss();
    }

    @Override
    public void onPositiveClicked(InputDialogFragment dialog, int listenerId, String value) {
        dialog.dismiss();
        showLoading(null);
        // The address entered in the dialog is sent with the ride id under RECEIPT_TAG.
        jobManager.enqueue(new GetPaymentTask(RECEIPT_TAG, jobTag, rideId, value));
    }

    @Override
    public void onNegativeClicked(InputDialogFragment dialog, int listenerId, String value) {
        dialog.dismiss();
    }

    @Override
    public void onNeutralClicked(InputDialogFragment dialog, int listenerId) {
        dialog.dismiss();
    }

    /*-------------------------------------------- Trip view ---------------------------------------*/

    /**
     * Editing may start: the trip opens in the editor and this screen goes away.
     */
    @Override
    public void close() {
        analytics.openEditRideScreen();
        startActivity(new Intent(this, EditRideActivity.class).putExtra("ride_id", rideId));
        finish();
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showLoading(null);
        } else {
            hideLoading();
        }
    }

    @Override
    public void showError() {
        showMessageRes(R.string.ConnectionErrorMsg, false);
    }

    /**
     * The orders that start in the active city wait until the city is the one the screen opened in.
     */
    @Override
    public void setButtonEnabled(boolean enabled) {
        // The three buttons that start a new or edited order from this trip are switched together.
        repeatButton.setEnabled(enabled);
        returnButton.setEnabled(enabled);
        editButton.setEnabled(enabled);
    }

    @Override
    public void showMessage(String message) {
        // Empty messages from the presenter are dropped silently.
        if (!TextUtils.isEmpty(message)) {
            showMessage(message, false);
        }
    }

    /**
     * No ticket for the trip yet: its type is asked for, and the new ticket opens bound to the trip.
     */
    @Override
    public void showEmptyTrips() {
        showDialogFragment(getSupportFragmentManager(), TicketTypesFragment.Companion.newInstance(), "ticket_types");
    }

    @Override
    public void openTicket(SupportTicket ticket) {
        TicketActivity.Companion.start(this, ticket);
    }

    @Override
    public void showTripList() {
        startActivity(new Intent(this, FeedBackActivity.class).putExtra("bound_ride_id_extra", rideId));
    }

    /*-------------------------------------------- Events ------------------------------------------*/

    /**
     * Takes a sticky result of this screen's job off the bus; false for results of other screens.
     */
    private boolean consume(StringPair event, String tag) {
        if (!matchesJobTag(event, tag)) return false;
        eventBus.removeStickyEvent(event);
        // The loader is hidden for every matched result, success or error, so no handler has to do
        // it again.
        hideLoading();
        return true;
    }

    private void showResult(SuccessMessageResponse response) {
        // A missing reply counts as a failure; a reply with an empty message shows nothing.
        if (response == null) {
            showError();
        } else if (!TextUtils.isEmpty(response.getMessage())) {
            showMessage(response.getMessage(), false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onServicesDialogEvent(ServiceDialogEvent event) {
        // Only dialogs pushed over the websocket are handled. The event is removed even for a
        // closed trip, so it is not shown later.
        if (!event.matches("service_dialog", "websocket")) return;
        eventBus.removeStickyEvent(event);
        if (ride != null && !ride.closed) {
            showServicesDialog(event.getData(), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onHistoryDeleteEvent(ItemHandlerRequest event) {
        if (!consume(event, DELETE_TAG)) return;
        // A successful delete closes the screen; otherwise the reply's message or the connection
        // error is shown.
        if (event.item != null && event.item.success) {
            finish();
        } else {
            showResult(event.item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onHistoryDeleteErrorEvent(ItemHandlerRequestFailed event) {
        if (consume(event, DELETE_TAG)) showError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyValueItemClickEvent(KeyValueItemSelectedEvent event) {
        // Both the cancel reasons dialog and the ticket types dialog post this event; the tag
        // tells which one answered.
        if ("cancel_types".equals(event.tag)) {
            analytics.cancelOrder(event.getKeyValue());
            showLoading(null);
            jobManager.enqueue(new GetSectionTask(rideId, event.getKeyValue(), CANCEL_TAG, jobTag));
        } else if ("ticket_types".equals(event.tag)) {
            hideDialog("ticket_types");
            TicketActivity.Companion.start(this, rideId, event.getKeyValue(), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCancelOrderEvent(ItemIdResult event) {
        if (!consume(event, CANCEL_TAG)) return;
        // The analytics record whether the server accepted the cancellation.
        analytics.cancelOrderOk(ride, event.item != null && event.item.success);
        showResult(event.item);
        // Polls at once so the cancelled status shows without waiting 10 s.
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCancelOrderErrorEvent(IdHolder event) {
        if (!consume(event, CANCEL_TAG)) return;
        analytics.cancelOrderError();
        showError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSaveOrderReviewEvent(ItemFlagRequest event) {
        if (!consume(event, REVIEW_TAG)) return;
        // A successful review hides the panel locally without waiting for the next status.
        if (event.item != null && event.item.success && ride != null) {
            ride.allowReview = false;
            display();
        }
        showResult(event.item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSaveOrderReviewErrorEvent(ItemFlagRequestFailed event) {
        if (consume(event, REVIEW_TAG)) showError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSendReceiptEvent(ListedItemRequest event) {
        if (!consume(event, RECEIPT_TAG)) return;
        if (event.item != null && event.item.success) {
            // The send is logged only on success, while the reply's message is shown either way.
            analytics.receiptSended(ride);
        }
        if (event.item == null) {
            showError();
        } else {
            showMessage(event.item.message, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSendReceiptErrorEvent(ListedItemRequestFailed event) {
        if (consume(event, RECEIPT_TAG)) showError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAddWaitTimeEvent(ItemIdRequest event) {
        if (!consume(event, WAIT_TAG)) return;
        showResult(event.item);
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAddWaitTimeErrorEvent(IdRequest event) {
        if (consume(event, WAIT_TAG)) showError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRideStatusEvent(HandlerRequest event) {
        if (!matchesJobTag(event, STATUS_TAG)) return;
        eventBus.removeStickyEvent(event);
        // A reply with no trip is ignored. The presenter saves a trip before the screen shows it.
        if (event.handler != null) {
            profileScreen.save(event.handler);
            updateRide(event.handler);
        }
    }

    /**
     * Only a trip that never loaded is given up; a failed poll of a shown trip is retried.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRideStatusErrorEvent(HandlerRequestFailed event) {
        if (!matchesJobTag(event, STATUS_TAG)) return;
        eventBus.removeStickyEvent(event);
        // A shown trip keeps polling after a failure; only the first load gives up and closes with
        // the message.
        if (ride == null) {
            hideLoading();
            showMessageRes(R.string.ConnectionErrorMsg, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTrackOrderEvent(CopyableRequest event) {
        if (!matchesJobTag(event, TRACK_TAG)) return;
        eventBus.removeStickyEvent(event);
        routeInfo = event.item;
        // A null reply is stored too, and drawRoute then falls back to the trip's own points.
        drawRoute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackOrderErrorEvent(CopyableRequestFailed event) {
        // Not sticky; after a failure the map is redrawn from the last known tracking.
        if (matchesJobTag(event, TRACK_TAG)) drawRoute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSetServicesEvent(ItemEvent event) {
        if (!consume(event, SERVICES_TAG)) return;
        showResult(event.item);
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSetServicesErrorEvent(ItemEventFailed event) {
        if (consume(event, SERVICES_TAG)) showError();
    }

    /**
     * A pay command is an SMS to the bank's number or a USSD request dialled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayCommandSelectedEvent(ItemHolder event) {
        PayCommand command = event.item;
        // The type is compared ignoring case; any type other than "sms" is treated as a dialled
        // request.
        if ("sms".equalsIgnoreCase(command.type)) {
            analytics.pay2DriverSms(ride);
            // The SMS goes to the bank's number, with the command as the prefilled body.
            tryStartActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + command.bankPhone))
                    .putExtra("sms_body", command.command));
        } else {
            analytics.pay2DriverUssd(ride);
            // Uri.encode keeps characters such as '#' in the number, instead of letting them end
            // the URI as a fragment.
            tryStartActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(command.command))));
        }
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // A null or empty text hides the view, so the rows of a sparse trip collapse.
        setVisible(view, !TextUtils.isEmpty(text));
    }

    private static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
