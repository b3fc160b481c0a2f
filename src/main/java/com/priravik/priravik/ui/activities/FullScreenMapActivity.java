/*
 * Shows one ride on a full-screen osmdroid map and keeps its car marker moving with positions from
 * a polling loop. onCreate gets the ride id from the intent or saved state and takes a one-shot
 * RouteInfo from the memory cache. It builds the MapView only when storage permission is held, or
 * later in the permission callback. onDataChanged starts polling: each GetDetailsTask result comes
 * back as a sticky CopyableRequest in onTrackOrderEvent, which moves the car, redraws route and
 * cars, and books the next request. The flags centerOnDriver, wasZoomed and needsInitialCenter
 * decide whether the camera follows the car, whether zoom is reset, and whether moves are
 * animated.
 */
package com.priravik.priravik.ui.activities;

import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.events.CopyableRequest;
import com.priravik.priravik.events.CopyableRequestFailed;
import com.priravik.priravik.feature.analytics.FullScreenMapActivityAnalytics;
import com.priravik.priravik.jobs.GetDetailsTask;
import com.priravik.priravik.model.ConfigResponse;
import com.priravik.priravik.model.RouteInfo;
import com.priravik.priravik.util.AppState;
import com.priravik.priravik.util.PriravikUtils;
import com.priravik.priravik.view.animation.AnimatorHolder;
import com.priravik.priravik.view.animation.AnimatorSet;
import com.priravik.priravik.view.animation.MarkerMoveAnimation;
import com.priravik.priravik.view.animation.MarkerValueAnimation;
import com.xantaxi.android.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.osmdroid.api.IMapController;
import org.osmdroid.events.MapAdapter;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

import ru.priravik.tools.AppLogger;
import ru.priravik.tools.ViewUtils;

public class FullScreenMapActivity extends BaseMapActivity {
    /**
     * Zoom level applied by the centering methods as long as wasZoomed is still false.
     */
    private static final int ZOOM = 17;
    /**
     * Tag given to every GetDetailsTask and to the cached request; both event handlers drop events
     * whose tag does not match it.
     */
    private static final String REFRESH_TAG = "track_order_job_id";

    /**
     * Not assigned in this class; onRequestPermissionsResult passes every permission result for
     * request codes 0, 101 and 102 to it.
     */
    public FullScreenMapActivityAnalytics driverScreen;

    private LinearLayout zoomControls;
    private ImageButton locationButton;
    private ImageButton driverPositionButton;

    private MapView mapView;
    private FrameLayout mapPanel;
    private View mapLoader;
    private View toolbarLayout;
    private View backButton;

    /**
     * Becomes true on any zoom event reported by zoomListener; from then on dismissPush,
     * onBusyChanged and centerOnRoute keep the current zoom instead of resetting it to ZOOM.
     */
    private boolean wasZoomed;
    private boolean refreshing;
    private boolean hasRoute;
    /**
     * While true, moveCar places the car directly instead of animating it; applyTrackOrder sets it
     * and onTrackOrderEvent clears it after a move.
     */
    private boolean needsInitialCenter;
    /**
     * Lets dismissPush centre the map only the first time it runs.
     */
    private boolean initialCentered;
    /**
     * Whether the camera follows the car; a drag or the location button clears it, the
     * driver-position button sets it again, and each move animation is told the current value.
     */
    private boolean centerOnDriver;

    /**
     * Copy of the last accepted track result; applyTrackOrder re-applies it in onStart, and
     * onCreate posts it as the first event.
     */
    private CopyableRequest trackOrderRequest;
    /**
     * Created on the main thread in onCreate, so every runnable it holds runs on the UI thread;
     * removeCallbacksAndMessages(null) clears both the polling runnable and the first posted
     * event.
     */
    private Handler refreshHandler;
    private Runnable refreshRunnable;

    /**
     * Stores the zoom level cut to an int (16.7 becomes 16), marks the map as zoomed and redraws
     * the car markers for the new level.
     */
    private MapListener zoomListener = new MapAdapter() {
        @Override
        public boolean onZoom(ZoomEvent zoomEvent) {
            zoomLevel = (int) zoomEvent.getZoomLevel();
            wasZoomed = true;
            showCarMarkers(mapView, true);
            return super.onZoom(zoomEvent);
        }
    };

    // -------------------------------------------------------------------------------------------
    // Dependency Injection
    // -------------------------------------------------------------------------------------------

    @Override
    public void injectDependencies() {
        super.injectDependencies();
        // Injection into this subclass happens only when the component exists; the superclass call
        // runs either way.
        if (appComponent != null) {
            appComponent.inject(this);
        }
    }

    // -------------------------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_map);

        this.hasRoute = false;
        this.centerOnDriver = true;
        this.initialCentered = false;
        this.needsInitialCenter = true;

        // The cached route is read once and the slot is cleared, so a recreated activity finds
        // null and waits for the polling and sticky events instead.
        RouteInfo extra = (RouteInfo) memoryCache.get("track_order_extra");
        memoryCache.put("track_order_extra", null);

        long rideId;
        // A fresh launch reads the id from the intent (-1 if absent); a restored one also gets
        // back follow mode, zoom flag and zoom level, with ZOOM as the default level.
        if (savedInstanceState == null) {
            rideId = getIntent().getLongExtra("ride_id", -1L);
        } else {
            rideId = savedInstanceState.getLong("ride_id");
            centerOnDriver = savedInstanceState.getBoolean("EXTRA_IS_DRIVER_CENTERING", true);
            wasZoomed = savedInstanceState.getBoolean("was_zoomed", false);
            zoomLevel = savedInstanceState.getDouble("current_zoom_level", ZOOM);
        }

        if (extra != null) {
            // Wrapping it with REFRESH_TAG lets the event posted at the end of onCreate pass the
            // tag check in onTrackOrderEvent.
            trackOrderRequest = new CopyableRequest(extra, REFRESH_TAG, jobTag);
            if (extra.getLatitude() != null && extra.getLongitude() != null) {
                // A missing bearing becomes 0.
                double rotation = extra.getBearing() == null ? 0 : extra.getBearing().doubleValue();
                centerPoint = new GeoPoint(extra.getLatitude(), extra.getLongitude(), rotation);
            }
        }
        ride = cacheStorage.getRideById(rideId);
        // finish() only schedules closing; the rest of onCreate still runs.
        if (ride == null) {
            finish();
        }

        initViews();
        setViewListeners();
        // The map starts invisible and is faded in once data arrives; without storage permission
        // no map is built here and case 102 of the permission callback builds it later.
        if (hasStoragePermission()) {
            mapView = new MapView(mapPanel.getContext());
            mapView.setVisibility(View.INVISIBLE);
            showMapIfVisible(mapView, mapLoader);
            mapPanel.addView(mapView);
            setupMap(mapView);
            setupZoomControls();
        } else {
            hidePushPopup();
        }

        // Each run queues one GetDetailsTask for the ride; its result returns through the event
        // bus, not through this runnable.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                jobManager.enqueue(new GetDetailsTask(ride.orderId, REFRESH_TAG, jobTag));
            }
        };

        // Polling stays off until onDataChanged calls startRefreshing.
        setRefreshing(false);

        // Translucent system bars on KitKat and later; the toolbar is moved below the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            int statusBarHeight = PriravikUtils.getStatusBarHeight(this);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)toolbarLayout.getLayoutParams();
            // The status bar height is added to the existing margin, e.g. 8 px plus a 24 px status
            // bar gives 32 px.
            params.topMargin = params.topMargin + statusBarHeight;
            toolbarLayout.setLayoutParams(params);
        }

        refreshHandler = new Handler();
        // Posting defers the first event until after onCreate returns. A copy is passed because
        // onTrackOrderEvent stores and removes what it receives.
        refreshHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ride != null && trackOrderRequest != null) {
                    onTrackOrderEvent(new CopyableRequest(trackOrderRequest));
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Если запрос отменен, то выходим наружу
        if (grantResults.length == 0){
            return;
        }

        // Codes 0 and 101 only go to the analytics helper; 102 also builds the map, the same way
        // onCreate does, when its first result is granted.
        switch (requestCode){
            case 0:
            case 101:
                driverScreen.handlePermissionResult(permissions, grantResults, getClass().getSimpleName());
                break;

            case 102:
                driverScreen.handleLocationPermissionResult(permissions, grantResults, getClass().getSimpleName());

                // Only the first entry of grantResults is checked.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Если нет LayoutInflater, то не можем пришиcать MapView. В теории такого не должно быть
                    if (layoutInflater == null || layoutInflater.getContext() == null) {
                        finish();
                        return;
                    }

                    // The map is created with the inflater's context here rather than the panel's.
                    mapView = new MapView(layoutInflater.getContext());
                    mapView.setVisibility(View.INVISIBLE);
                    showMapIfVisible(mapView, mapLoader);
                    mapPanel.addView(mapView);
                    setupMap(mapView);
                    setupZoomControls();
                }
                break;
        }
    }

    // -------------------------------------------------------------------------------------------
    // UI
    // -------------------------------------------------------------------------------------------

    @Override
    protected void initViews() {
        super.initViews();
        // The location and driver-position buttons are looked up inside the zoom-control
        // container, not the whole layout.
        zoomControls = findViewById(R.id.zoom_controls);
        locationButton = zoomControls.findViewById(R.id.location);
        driverPositionButton = zoomControls.findViewById(R.id.driver_position);

        mapPanel = findViewById(R.id.map_panel);
        mapLoader = findViewById(R.id.map_loader);
        toolbarLayout = findViewById(R.id.toolbar_layout);
        backButton = findViewById(R.id.back_button);

        if ("brandone".equals("brandtwo")) {
            ImageView logotype = toolbarLayout.findViewById(R.id.logotype);
            logotype.setColorFilter(ContextCompat.getColor(this, R.color.BlackColor), PorterDuff.Mode.SRC_IN);
        }
    }

    private void setupZoomControls() {
        // The controls are shown only from here, i.e. only once a MapView exists.
        zoomControls.setVisibility(View.VISIBLE);
        zoomControls.findViewById(R.id.zoom_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.getController().zoomIn();
            }
        });
        zoomControls.findViewById(R.id.zoom_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.getController().zoomOut();
            }
        });
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown prompts are forgotten first, so a missing permission or a disabled
                // location asks again.
                AppState.getShownIds().clear();
                // Only with location enabled: stop following the car, tell a current animation to
                // stop moving the camera, and glide to the user's last location via
                // onBusyChanged(true).
                if (ensureLocationEnabled()) {
                    centerOnDriver = false;
                    if (pathAnimator != null) {
                        pathAnimator.setCenterMap(centerOnDriver);
                    }
                    onBusyChanged(true);
                }
            }
        });
        driverPositionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a car position is known. A running animation then moves the
                // camera itself frame by frame; otherwise centerOnRoute glides to the car at once.
                if (centerPoint != null) {
                    ViewUtils.setVisibility(driverPositionButton, View.GONE);
                    centerOnDriver = true;
                    if (pathAnimator != null && pathAnimator.isRunning()) {
                        pathAnimator.setCenterMap(centerOnDriver);
                    } else {
                        centerOnRoute(true);
                    }
                }
            }
        });
    }

    @Override
    protected void setupMap(MapView mapView) {
        super.setupMap(mapView);
        // Uses the field, not the parameter; both callers set the field to the same view before
        // calling.
        this.mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first drag while following ends follow mode and shows the driver-position
                // button if a car position is known; returning false leaves the gesture to the
                // map.
                if (event.getAction() == MotionEvent.ACTION_MOVE && centerOnDriver) {
                    centerOnDriver = false;
                    if (pathAnimator != null) {
                        pathAnimator.setCenterMap(centerOnDriver);
                    }
                    ViewUtils.setVisibility(driverPositionButton, centerPoint != null ? View.VISIBLE : View.GONE);
                }
                return false;
            }
        });

        this.mapView.addMapListener(zoomListener);
    }

    @Override
    protected void setViewListeners() {
        super.setViewListeners();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void display() {
        super.display();
    }

    @Override
    public void onDataChanged(ConfigResponse config) {
        super.onDataChanged(config);
        // Restarting polling sends a request at once instead of waiting 10 seconds.
        startRefreshing();
        display();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The last known car state is applied before registering; registering for a sticky
        // subscription also delivers any pending sticky CopyableRequest right away.
        applyTrackOrder();
        eventBus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mapView != null) {
            // Map teardown errors are printed and ignored so that stopRefreshing and
            // super.onDestroy still run.
            try {
                mapView.getTileProvider().clearTileCache();
                mapView.removeMapListener(zoomListener);
                mapView.onDetach();
                mapView = null;
                if (mapPanel.getChildCount() > 0) {
                    mapPanel.removeAllViews();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        stopRefreshing();
        super.onDestroy();
    }

    @Override
    protected void cancelBackgroundTasks() {
        super.cancelBackgroundTasks();
        // Unregistering here pairs with the registration in onStart; polling stops so no more
        // results arrive.
        eventBus.unregister(this);
        stopRefreshing();
    }

    // -------------------------------------------------------------------------------------------
    // Utils
    // -------------------------------------------------------------------------------------------

    private void startRefreshing() {
        AppLogger.debug((Object) null, "START REFRESHING");

        // Clearing first keeps a single loop; the forced schedule then sends a request
        // immediately.
        stopRefreshing();
        setRefreshing(true);
        scheduleRefresh(true);
    }

    private void stopRefreshing() {
        AppLogger.debug((Object) null, "STOP REFRESHING");

        setRefreshing(false);
        refreshHandler.removeCallbacksAndMessages(null);
    }

    /**
     * @return true - refresh task was scheduled, false - otherwise
     */
    private boolean scheduleRefresh(boolean force) {
        // A finishing activity ends the loop instead of booking another request.
        if (isFinishing()) {
            stopRefreshing();
            return false;
        }
        // Pending runs are dropped first, so at most one request is ever queued.
        refreshHandler.removeCallbacksAndMessages(null);
        // A forced run goes out even for a closed ride; otherwise a missing or closed ride ends
        // the loop and returns false, and an open ride gets its next request 10000 ms later.
        if (force) {
            refreshHandler.post(refreshRunnable);
            return true;
        } else if (ride == null || ride.closed) {
            return false;
        } else {
            refreshHandler.postDelayed(refreshRunnable, 10000L);
            return true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read in onCreate; ride must be non-null here.
        outState.putLong("ride_id", ride.orderId);
        outState.putBoolean("EXTRA_IS_DRIVER_CENTERING", centerOnDriver);
        outState.putBoolean("was_zoomed", wasZoomed);
        outState.putDouble("current_zoom_level", zoomLevel);
    }

    private void applyTrackOrder() {
        // A running animation is stopped so it does not overwrite the jump below.
        if (carAnimator != null && carAnimator.isRunning()) {
            carAnimator.stop();
        }

        // The car jumps to the last known position and bearing, and the camera follows only in
        // follow mode.
        if (mapView != null && nearCarMarker != null && trackOrderRequest != null && trackOrderRequest.item != null) {
            if (trackOrderRequest.item.getBearing() != null) {
                nearCarMarker.setRotation(trackOrderRequest.item.getBearing().floatValue());
            }
            if (trackOrderRequest.item.getLatitude() != null && trackOrderRequest.item.getLongitude() != null) {
                nearCarMarker.setPosition(new GeoPoint(trackOrderRequest.item.getLatitude(), trackOrderRequest.item.getLongitude()));
                if (centerOnDriver) {
                    mapView.setExpectedCenter(nearCarMarker.getPosition());
                }
                mapView.invalidate();
            }
        }
        // Makes the next moveCar place the car directly, since the stored position may be out of
        // date after the pause.
        needsInitialCenter = true;
    }

    private void moveCar(GeoPoint newPoint, int carType, float rotation) {
        if (nearCarMarker == null) {
            return;
        }

        // A marker with no position or at 0,0 counts as not yet placed: it is set and the map
        // jumps to the new point, whatever the follow mode.
        if (nearCarMarker.getPosition() != null
                && !nearCarMarker.getPosition().equals(new GeoPoint(0.0, 0.0))) {
            // Animate only short moves once the car has been placed
            if (!needsInitialCenter
                    && PriravikUtils.distanceMiles(nearCarMarker.getPosition().getLatitude(), nearCarMarker.getPosition().getLongitude(),
                                            newPoint.getLatitude(), newPoint.getLongitude()) <= 1000.0F) {
                // Don't move car at all if it didn't move
                if (nearCarMarker.getPosition().equals(newPoint)) {
                    return;
                }
                // Don't restart the animation if the car is already heading to this point
                if (pathAnimator != null && pathAnimator.isRunning() && pathAnimator.getEndPoint() != null) {
                    if (pathAnimator.getEndPoint().getLatitude() == newPoint.getLatitude() && pathAnimator.getEndPoint().getLongitude() == newPoint.getLongitude()) {
                        return;
                    }
                }
                // A running animation is stopped before the new one replaces it.
                if (carAnimator != null && carAnimator.isRunning()) {
                    carAnimator.stop();
                }

                // The target bearing points from the current position to the new one.
                float bearing = PriravikUtils.bearingBetween(nearCarMarker.getPosition().getLatitude(), nearCarMarker.getPosition().getLongitude(),
                                                            newPoint.getLatitude(), newPoint.getLongitude());
                // The move lasts 7 seconds and moves the camera with the car when following.
                pathAnimator = new AnimatorHolder<MarkerMoveAnimation>(new MarkerMoveAnimation(mapView, nearCarMarker, nearCarMarker.getPosition(), newPoint, centerOnDriver))
                        .setDuration(7000)
                        .getAnimator();

                MarkerValueAnimation rotationAnimation = null;
                // A turn of 1.5 seconds is added only when the current rotation differs from the
                // target bearing.
                if (nearCarMarker.getRotation() != bearing) {
                    rotationAnimation = new AnimatorHolder<MarkerValueAnimation>(new MarkerValueAnimation(mapView, nearCarMarker, nearCarMarker.getRotation(), bearing, true))
                            .setDuration(1500)
                            .getAnimator();
                }
                // Нужно сначала закончить поворот, а только потом перемещать
                boolean isBigRotation = (rotationAnimation != null) && (rotationAnimation.getAngle() >= 90);
                // With getAngle at 90 or more the set runs turn then move, 8.5 seconds in all;
                // smaller turns run alongside the 7-second move.
                carAnimator = new AnimatorSet(isBigRotation ? AnimatorSet.AnimationMode.SEQUENTIALLY : AnimatorSet.AnimationMode.TOGETHER,
                                              rotationAnimation, pathAnimator);
                carAnimator.start();
            } else {
                // Far jumps and first placement: any animation is stopped and the marker is set
                // directly. The camera pans to centerPoint, which equals newPoint when called from
                // onTrackOrderEvent.
                if (carAnimator != null && carAnimator.isRunning()) {
                    carAnimator.stop();
                }
                updateCarMarker(newPoint, carType, rotation);
                if (centerOnDriver) {
                    mapView.getController().animateTo(centerPoint);
                }
                mapView.invalidate();
            }
        } else {
            updateCarMarker(newPoint, carType, rotation);
            mapView.getController().setCenter(newPoint);
            mapView.invalidate();
        }
    }

    /**
     * Runs on the main thread and, being sticky, also receives a result posted before
     * registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTrackOrderEvent(final CopyableRequest result) {
        if (!matchesJobTag(result, REFRESH_TAG)) {
            return;
        }
        // A copy is kept for applyTrackOrder before the sticky event is removed, so it is not
        // delivered again on the next registration.
        trackOrderRequest = new CopyableRequest(result);

        eventBus.removeStickyEvent(result);

        if (result.item != null) {
            // The ride status is refreshed from every result, which onRideChanged uses to decide
            // whether the user's location is shown.
            ride.statusCode = result.item.getStatus();
            if (result.item.getLatitude() != null && result.item.getLongitude() != null) {
                centerPoint = new GeoPoint(result.item.getLatitude(), result.item.getLongitude());
            } else {
                // Without coordinates the car marker is hidden and centerPoint is cleared, which
                // also disables the driver-position button's action.
                centerPoint = null;
                nearCarMarker.setEnabled(false);
            }

            if (centerPoint != null) {
                float rotation = result.item.getBearing() == null ? 0 : result.item.getBearing().floatValue();
                moveCar(centerPoint, result.item.getCarType(), rotation);
                // Cleared only after moveCar, so the first update after onStart is placed directly
                // and later ones animate.
                needsInitialCenter = false;
                // The new animation gets the current follow mode.
                if (pathAnimator != null) {
                    pathAnimator.setCenterMap(centerOnDriver);
                }
                nearCarMarker.setEnabled(true);
                if (centerOnDriver) {
                    ViewUtils.setVisibility(driverPositionButton, View.GONE);
                    centerOnDriver = true;
                    hasRoute = true;
                } else {
                    // Out of follow mode, the button is offered so the user can return to the car.
                    ViewUtils.setVisibility(driverPositionButton, View.VISIBLE);
                }
            } else {
                hasRoute = false;
                ViewUtils.setVisibility(driverPositionButton, View.GONE);
            }
        }

        // Route and car markers are redrawn when the map is already visible or new data arrived;
        // fadeInMap then reveals a map that is still hidden.
        if (isMapVisible(mapView, mapLoader) || result.item != null) {

            if (mapView != null) {
                showRoute(mapView, result.item);
                updateCarMarkers(mapView, result.item != null ? result.item.getCars() : null, wasZoomed);
                mapView.invalidate();

                fadeInMap(mapView, mapLoader);
            }
        }

        // Only a running loop books the next request, 10 seconds later for an open ride.
        if (isRefreshing()) {
            scheduleRefresh(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackOrderErrorEvent(CopyableRequestFailed result) {
        if (!matchesJobTag(result, REFRESH_TAG)) {
            return;
        }

        // While the loop continues, the failure is ignored and the next attempt waits. Only when
        // polling is off or cannot be rebooked is an empty route drawn; scheduleRefresh runs only
        // when isRefreshing is true.
        if (!isRefreshing() || !scheduleRefresh(false)) {
            if (isMapVisible(mapView, mapLoader)) {
                showRoute(mapView, (RouteInfo) null);
                updateCarMarkers(mapView, null, wasZoomed);
                mapView.invalidate();

                fadeInMap(mapView, mapLoader);
            }
        }
    }

    @Override
    public void onLocation(final Location location) {
        super.onLocation(location);
        // The update may come from another thread, so the marker work is moved to the UI thread
        // and skipped once finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onRideChanged();
                }
            }
        });
    }

    @Override
    protected void dismissPush() {
        super.dismissPush();

        // Assumes the map exists; the default zoom is applied only while the user has not zoomed.
        IMapController mapController = mapView.getController();
        if (!wasZoomed) {
            zoomLevel = ZOOM;
            mapController.setZoom(zoomLevel);
            showCarMarkers(mapView, false);
        }
        if (!initialCentered) {
            initialCentered = true;
            // A finished ride with a known finish point opens on that point. Otherwise it opens on
            // startPoint. This happens only once per activity.
            GeoPoint center = !ride.closed || endPoint == null ? startPoint : endPoint;
            mapController.setCenter(center);
        }
        mapView.invalidate();
    }

    @Override
    protected void onRideChanged() {
        super.onRideChanged();
        Location location = PriravikApplication.getLastLocation();

        if (myLocationMarker == null || mapView == null) return;

        // The user's marker and the location button show only with a known location and an open
        // ride, and not during status DOING while the car's position is known; e.g. DOING with a
        // car position hides both.
        boolean enableLayer = location != null && !ride.closed && !("DOING".equals(ride.statusCode) && centerPoint != null);
        myLocationMarker.setEnabled(enableLayer);
        ViewUtils.setVisibility(locationButton, enableLayer ? View.VISIBLE : View.GONE);

        // Without a location the marker keeps its old position.
        if (location == null) return;
        myLocationMarker.setPosition(new GeoPoint(location.getLatitude(), location.getLongitude()));

        mapView.invalidate();
    }

    @Override
    protected void onBusyChanged(boolean smooth) {
        super.onBusyChanged(smooth);

        // With no location yet nothing moves. smooth chooses an animated pan over an instant jump.
        Location location = PriravikApplication.getLastLocation();
        if (location == null) return;
        GeoPoint point = new GeoPoint(location.getLatitude(), location.getLongitude());
        IMapController mapController = mapView.getController();

        if (!wasZoomed) {
            zoomLevel = ZOOM;
            mapController.setZoom(zoomLevel);
            showCarMarkers(mapView, false);
        }
        if (smooth) {
            mapController.animateTo(point);
        } else {
            mapController.setCenter(point);
        }
        mapView.invalidate();
    }

    private void centerOnRoute(boolean smooth) {
        // Like onBusyChanged but aimed at the car's position; assumes the map exists and
        // centerPoint is set, which the button handler checks.
        IMapController mapController = mapView.getController();
        if (!wasZoomed) {
            zoomLevel = ZOOM;
            mapController.setZoom(zoomLevel);
        }
        if (smooth) {
            mapController.animateTo(centerPoint);
        } else {
            mapController.setCenter(centerPoint);
        }
        mapView.invalidate();
    }

    /**
     * The flag gates rebooking in both event handlers; it is only changed through setRefreshing.
     */
    private boolean isRefreshing() {
        return refreshing;
    }

    private void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }
}
