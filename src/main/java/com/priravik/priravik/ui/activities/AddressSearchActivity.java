/*
 * Lets the user pick an address for one route point, either by typing or speaking a query into a
 * search bar backed by a result list, or by dragging an OpenStreetMap map under a fixed centre
 * pin. Every lookup is a background job enqueued on jobManager under this screen's jobTag. Its
 * answer comes back as an EventBus event, which is filtered by job name with matchesJobTag. Shared
 * fields carry the state between callbacks: addresses, previousAddress, lastCenter, the
 * chosen-place fields and the loadingAddresses and userInteracting flags. onCreate restores state
 * before initViews builds the adapter, and the map exists only after storage permission, when
 * onStart or the permission callback runs setupMap and then applyInitialState. When the pickup
 * point is chosen, nearby cars are polled every 10 seconds and animated as map markers.
 */
package com.priravik.priravik.ui.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.events.RouteRequestFailed;
import com.priravik.priravik.events.GetNearDriversErrorEvent;
import com.priravik.priravik.events.GetNearDriversEvent;
import com.priravik.priravik.events.RouteRequest;
import com.priravik.priravik.feature.analytics.AddressSearchActivityAnalytics;
import com.priravik.priravik.feature.main.MainActivityV2;
import com.priravik.priravik.jobs.GetAddressesRequest;
import com.priravik.priravik.jobs.JobState;
import com.priravik.priravik.jobs.GetMapAddressesJob;
import com.priravik.priravik.jobs.GetNearDriversJob;
import com.priravik.priravik.model.Address;
import com.priravik.priravik.model.CarInfo;
import com.priravik.priravik.model.City;
import com.priravik.priravik.model.ConfigResponse;
import com.priravik.priravik.ui.adapters.AddressSearchAdapter;
import com.priravik.priravik.ui.utils.DividerItemDecoration;
import com.priravik.priravik.ui.utils.PriravikTileSource;
import com.priravik.priravik.ui.widgets.InconsistencyFreeLinearLayoutManager;
import com.priravik.priravik.ui.widgets.TokenEditText;
import com.priravik.priravik.ui.widgets.TooltipAlert;
import com.priravik.priravik.ui.widgets.TouchDetectMapView;
import com.priravik.priravik.util.AppState;
import com.priravik.priravik.util.LocationSettings;
import com.priravik.priravik.util.PulseAnimator;
import com.priravik.priravik.util.PriravikUtils;
import com.priravik.priravik.view.animation.AnimatorHolder;
import com.priravik.priravik.view.animation.AnimatorSet;
import com.priravik.priravik.view.animation.BatchMoveAnimation;
import com.priravik.priravik.view.animation.MultiMoveAnimation;
import com.priravik.priravik.util.LanguageHandler;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.priravik.tools.SimpleTextWatcher;
import ru.priravik.tools.ViewUtils;
import ru.priravik.tools.location.LocationObserver;
import ru.priravik.tools.location.LocationTracker;
import ru.priravik.tools.location.status.LocationError;

/**
 * Receives address taps from AddressSearchAdapter, and location fixes and errors from
 * LocationTracker while it is registered as an observer between onStart and onStop.
 */
public class AddressSearchActivity extends BaseActivity implements AddressSearchAdapter.OnAddressClickListener, LocationObserver {

    /**
     * When true, the chosen address is delivered by starting MainActivityV2 instead of setResult,
     * and leaving with back also opens MainActivityV2.
     */
    private boolean openFirst;
    /**
     * Route point index: 0 switches on the pickup rules (shouldFinishWithAddress, near-driver
     * polling, the departure header), 1 picks the destination header and any other value the
     * extra-point header; -1 when the extra is missing.
     */
    private int point;
    /**
     * A non-empty title replaces the computed header in the bottom panel.
     */
    private String title;
    /**
     * Starts as the address passed in. selectAddress replaces it, confirmSelection returns it, and
     * applyInitialState uses it to prefill the search bar and centre the map.
     */
    private Address previousAddress;
    /**
     * Results equal to any of these, as judged by equalsIgnoringZoneAndComment, are left out of
     * the list.
     */
    private ArrayList<Address> neighbourAddresses;
    /**
     * Null unless restored from saved state; while null, applyInitialState derives list visibility
     * from the config and the point index.
     */
    private Boolean addressesListVisible;

    /**
     * The chosen place is a city other than the active order's city, shown as a token above the
     * search bar. Its id scopes GetAddressesRequest, and applyChosenPlace copies its name and
     * description into an address before it is returned.
     */
    private String chosenPlaceName;
    private String chosenPlaceDescription;
    private Integer chosenPlaceId;

    /**
     * True from the start to the end of a map touch. While it is set, address answers are
     * discarded, and neither the refresh runnable nor showAddressList opens any panel.
     */
    private boolean userInteracting;
    /**
     * Set by onTap so that onUserInteractionEnd skips its own centre lookup, because the tap has
     * already scheduled a lookup at the tapped point.
     */
    private boolean scrolling;
    /**
     * True from enqueueing a lookup until its answer or error arrives. It drives the progress view
     * and keeps SearchTextWatcher from stacking more than one delayed search.
     */
    private boolean loadingAddresses;
    /**
     * Near-driver polling runs only when this is set and point is 0.
     */
    private boolean needShowNearDrivers;

    /**
     * All four handlers run on the main looper and are cleared separately, so cancelling one kind
     * of delayed work leaves the others alone. mapHandler holds the 150 ms debounced map lookups,
     * nearDriversHandler holds one pending near-drivers request, and refreshHandler holds the
     * 5-second self-repeating check.
     */
    private Handler searchHandler;
    private Handler mapHandler;
    private Handler refreshHandler;
    private Handler nearDriversHandler;

    private ViewGroup addressSearchPanel;
    private ViewGroup addressesPanel;
    private RecyclerView addressesList;
    private LinearLayout tokenContainer;
    private TokenEditText searchBar;
    /**
     * Tooltip under the search bar asking for a house number; it is closed after 3 seconds or when
     * the next hint replaces it.
     */
    private PopupWindow houseNumberPopup;
    private ImageButton voiceSearchButton;
    private View searchProgress;

    private FrameLayout mapContainer;
    private FrameLayout mapPanel;
    private TouchDetectMapView mapView;
    /**
     * Device-location marker. It is created disabled at (0,0) and is enabled and moved by
     * showLocationMarker once a fix exists.
     */
    private org.osmdroid.views.overlay.Marker myLocationOverlay;
    private ImageView marker;
    /**
     * Pulses the centre pin while a map lookup may be pending. Results, errors and the scheduled
     * lookups stop it.
     */
    private PulseAnimator markerAnimator;
    /**
     * Current sequential car animation (turn, move, turn). It is cancelled before a new one starts
     * and released in onDestroy.
     */
    private AnimatorSet markerAnimationSet;

    private LinearLayout enableMapPanel;
    private Button enableButton;
    /**
     * Once set, whether by a zoom event or by a precise device fix, automatic recentering keeps
     * the current zoom instead of applying its default.
     */
    private boolean wasZoomed;

    private View zoomControls;
    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;
    private ImageButton locationButton;

    private ViewGroup bottomPanel;
    private FloatingActionButton selectAddressButton;
    private TextView addressTitleView;
    private TextView addressPointView;
    private TextView addressPointSubtitleView;

    /**
     * mapCars holds the last car list received. carMarkers maps a car id to its overlay and holds
     * only the cars visible at the current zoom; refreshMarkers and showNearDrivers keep the two
     * in step.
     */
    private List<CarInfo> mapCars = new ArrayList<>();
    private Map<Long, org.osmdroid.views.overlay.Marker> carMarkers = new HashMap<>();
    /**
     * Centre of the latest map lookup. An answer for a different point is treated as stale, and
     * the value is saved across recreation to restore the map position.
     */
    private org.osmdroid.util.GeoPoint lastCenter;
    /**
     * Current zoom. It is updated by onZoom and by the automatic zooms, restored from saved state,
     * and compared with each car's minimum zoom.
     */
    private double zoomLevel = 17.0;

    /**
     * The same list object is handed to the adapter and refilled in place by onGetAddressesEvent.
     * On recreation it is replaced from the bundle before initViews builds the adapter, so the
     * adapter sees the restored list.
     */
    private ArrayList<Address> addresses = new ArrayList<>();
    private AddressSearchAdapter addressAdapter;

    /**
     * Receives every tracking call. onCreate uses it right after setContentView, so it must
     * already be set by then.
     */
    public AddressSearchActivityAnalytics analytics2;

    @Override
    public void injectDependencies() {
        super.injectDependencies();
        // Injection runs only when appComponent exists; otherwise the fields it would set keep
        // their current values.
        if (appComponent != null){
            appComponent.inject(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_search);
        analytics2.trackScreenOpen();

        // A fresh start reads the launching intent's extras. A recreation reads the keys written
        // by onSaveInstanceState and also restores the result list, panel visibility, map centre,
        // zoom and chosen place.
        if (savedInstanceState == null) {
            Intent data = getIntent();
            openFirst = data.getBooleanExtra("address_search_open_first", false);
            point = data.getIntExtra("point", -1);
            title = data.getStringExtra("title");
            previousAddress = data.getParcelableExtra("previous_address");
            neighbourAddresses = data.getParcelableArrayListExtra("neighbour_addresses");
            needShowNearDrivers = data.getBooleanExtra("need_show_near_drivers", false);
        } else {
            openFirst = savedInstanceState.getBoolean("address_search_open_first", false);
            point = savedInstanceState.getInt("point", -1);
            title = savedInstanceState.getString("title");
            previousAddress = savedInstanceState.getParcelable("previous_address");
            addresses = savedInstanceState.getParcelableArrayList("addresses");
            addressesListVisible = savedInstanceState.getBoolean("addresses_list_visible");
            neighbourAddresses = savedInstanceState.getParcelableArrayList("neighbour_addresses");
            lastCenter = savedInstanceState.getParcelable("latlng_prev");

            // A Bundle int cannot hold null, so -1 stands for no chosen place: a saved null
            // becomes -1 and is read back as null.
            int placeId = savedInstanceState.getInt("CHOSEN_PLACE_ID", -1);
            chosenPlaceId = placeId == -1 ? null : placeId;
            chosenPlaceName = savedInstanceState.getString("CHOSEN_PLACE_NAME");
            chosenPlaceDescription = savedInstanceState.getString("CHOSEN_PLACE_DESCRIPTION");
            // DEF_ZOOM_LEVEL (17) applies only when the bundle has no zoom entry.
            zoomLevel = savedInstanceState.getDouble("current_zoom_level", DEF_ZOOM_LEVEL);
            wasZoomed = savedInstanceState.getBoolean("was_zoomed", false);
            needShowNearDrivers = savedInstanceState.getBoolean("need_show_near_drivers", false);
        }

        // A previous address that carries a city and has isAddress null or 1 overrides any
        // restored chosen place with its own city, name and description.
        if (previousAddress != null && previousAddress.cityId != null && (previousAddress.isAddress == null || previousAddress.isAddress == 1)) {
            chosenPlaceId = previousAddress.cityId;
            chosenPlaceName = previousAddress.placeName;
            chosenPlaceDescription = previousAddress.placeDescription;
        }

        // A chosen place equal to the active order's city is dropped, so the token only ever
        // stands for a different city.
        if (chosenPlaceId != null && chosenPlaceId.equals(authPresenter.getUser().getActiveOrderInfo().getCityId())) {
            chosenPlaceId = null;
            chosenPlaceName = null;
            chosenPlaceDescription = null;
        }

        // Runs after the state is restored because the adapter is built from chosenPlaceId and the
        // addresses list.
        initViews();

        searchHandler = new Handler(Looper.getMainLooper());
        mapHandler = new Handler(Looper.getMainLooper());
        refreshHandler = new Handler(Looper.getMainLooper());
        // Every 5 seconds: brings the search panel back when no map address request is known, else keeps the marker pulsing
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mapView != null && addressSearchPanel != null) {
                    if (addressSearchPanel.getVisibility() != View.VISIBLE && !userInteracting) {
                        // JobState.UNKNOWN for get_map_addresses under this jobTag counts as no
                        // map lookup being tracked, so a hidden search panel is brought back and
                        // the pulse is stopped.
                        if (jobManager.getState("get_map_addresses", jobTag) == JobState.UNKNOWN) {
                            showSearchPanel();
                            if (markerAnimator != null) {
                                markerAnimator.stopSmoothly();
                            }
                        } else {
                            if (markerAnimator != null) {
                                markerAnimator.start();
                            }
                        }
                    }
                }

                // Reschedules itself, so the check repeats every 5 seconds until onDestroy clears
                // refreshHandler.
                refreshHandler.postDelayed(this, 5000);
            }
        }, 5000);

        nearDriversHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onDestroy() {
        // Any running car animation is cancelled before release so it stops moving markers on a
        // map that is about to be detached.
        if (markerAnimationSet != null) {
            markerAnimationSet.cancel();
            markerAnimationSet.release();
            markerAnimationSet = null;
        }
        markerAnimator.release();
        markerAnimator = null;

        // Clears every pending runnable, including the self-repeating refresh and the near-drivers
        // poll, so none of them runs after destroy.
        searchHandler.removeCallbacksAndMessages(null);
        mapHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacksAndMessages(null);
        nearDriversHandler.removeCallbacksAndMessages(null);

        // Map teardown is wrapped so that any Throwable is only printed and super.onDestroy still
        // runs.
        if (mapView != null) {
            try {
                mapView.getTileProvider().clearTileCache();
                mapView.removeMapListener(mapEventsListener);
                mapView.onDetach();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Drops the car marker overlays; carMarkers is null after this.
        if (carMarkers != null) {
            carMarkers.clear();
            carMarkers = null;
        }

        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();

        addressSearchPanel = (ViewGroup) findViewById(R.id.address_search_panel);
        searchBar = (TokenEditText) findViewById(R.id.search_bar);
        voiceSearchButton = (ImageButton) findViewById(R.id.btnVoiceSearch);
        searchProgress = (View) findViewById(R.id.pbSearching);

        tokenContainer = (LinearLayout) findViewById(R.id.token_container);
        // Tapping the chosen-place token looks that place up by id in
        // cacheStorage.getNotifications() and animates the map to its coordinates. Nothing moves
        // when the map is absent, the place is not found or it lacks coordinates.
        tokenContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mapView != null) {
                    City city = PriravikUtils.findItemById(chosenPlaceId, cacheStorage.getNotifications());
                    if (city != null) {
                        if (city.latitude != null && city.longitude != null) {
                            mapView.getController().animateTo(new org.osmdroid.util.GeoPoint(city.latitude, city.longitude));
                            dismissPush();
                        }
                    }
                }
            }
        });

        marker = (ImageView) findViewById(R.id.marker);
        markerAnimator = new PulseAnimator(marker, 0.85f, 1.3f, 1500);

        // Runs once after the first layout and then removes itself. It pushes the list panel down
        // by the search panel's measured height plus its top and bottom margins, so the list
        // starts below the search bar: margins of 8 and 8 and a height of 56 add 72 to the list's
        // top margin.
        addressSearchPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                addressSearchPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.MarginLayoutParams mp1 = (ViewGroup.MarginLayoutParams) addressSearchPanel.getLayoutParams();
                ViewGroup.MarginLayoutParams mp2 = (ViewGroup.MarginLayoutParams) addressesPanel.getLayoutParams();
                int offset = mp1.topMargin + mp1.bottomMargin + androidx.core.view.ViewCompat.getMeasuredHeightAndState(addressSearchPanel);
                mp2.topMargin += offset;
                addressesPanel.setLayoutParams(mp2);
            }
        });

        bottomPanel = (ViewGroup) findViewById(R.id.bottom_panel);
        selectAddressButton = (FloatingActionButton) bottomPanel.findViewById(R.id.select_address);
        addressTitleView = (TextView) bottomPanel.findViewById(R.id.address_title);
        addressPointView = (TextView) bottomPanel.findViewById(R.id.address_point);
        addressPointSubtitleView = (TextView) bottomPanel.findViewById(R.id.address_point_subtitle);

        zoomControls = findViewById(R.id.zoom_controls);
        zoomInButton = (ImageButton) zoomControls.findViewById(R.id.zoom_in);
        zoomOutButton = (ImageButton) zoomControls.findViewById(R.id.zoom_out);
        locationButton = (ImageButton) zoomControls.findViewById(R.id.location);

        addressesPanel = (ViewGroup) findViewById(R.id.addresses_panel);
        addressesList = (RecyclerView) addressesPanel.findViewById(R.id.addresses_list);
        addressesList.addItemDecoration(new DividerItemDecoration(this));
        addressesList.setLayoutManager(new InconsistencyFreeLinearLayoutManager(this));
        // The adapter's city is the chosen place, or the active order's city when there is none.
        addressAdapter = new AddressSearchAdapter(this, chosenPlaceId == null ? authPresenter.getUser().getActiveOrderInfo().getCityId() : chosenPlaceId, addresses, this);
        addressesList.setAdapter(addressAdapter);

        enableMapPanel = (LinearLayout) findViewById(R.id.enable_map_panel);
        enableButton = (Button) enableMapPanel.findViewById(R.id.enable_button);

        FontManager.applyFontRecursive(new View[]{searchBar, addressTitleView, addressPointView, addressPointSubtitleView});

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_button);
            actionBar.setHomeActionContentDescription(R.string.back);
        }

        // On KitKat and later the status bar is translucent, so the search panel's top margin
        // grows by the status bar height. This runs before the layout listener above fires, so
        // that listener's offset already includes the larger margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup.MarginLayoutParams mp1 = (ViewGroup.MarginLayoutParams) addressSearchPanel.getLayoutParams();
            int offset = PriravikUtils.getStatusBarHeight(this);
            mp1.topMargin += offset;
            addressSearchPanel.setLayoutParams(mp1);
        }

        setViewListeners();
    }

    /**
     * Configures the newly created map view, applies the initial screen state and wires the map
     * and zoom-button listeners. It assumes mapView has just been added to mapPanel.
     */
    private void setupMap() {
        ViewUtils.setVisibility(enableMapPanel, View.GONE);
        ViewUtils.setVisibility(mapContainer, View.VISIBLE);

        mapView.setUseDataConnection(true);
        mapView.setDrawingCacheEnabled(false);
        mapView.setMultiTouchControls(true);
        mapView.setBuiltInZoomControls(false);

        // The tile source and zoom bounds come from the current config; without one, a default
        // tile source limited to zoom 2 to 17 is used.
        ConfigResponse config = AppState.getCurrentConfig();
        if (config != null && config.tileSourceInfo != null) {
            mapView.setTileSource(new PriravikTileSource(config.tileSourceInfo));
            mapView.setMinZoomLevel((double) config.tileSourceInfo.minZoom);
            mapView.setMaxZoomLevel((double) config.tileSourceInfo.maxZoom);
        } else {
            mapView.setTileSource(new PriravikTileSource());
            mapView.setMinZoomLevel(2.0);
            mapView.setMaxZoomLevel(17.0);
        }

        // Sets zoom and centre, and may start the first lookup, before the interaction listener
        // and mapEventsListener are attached.
        applyInitialState(true);
        mapView.setOnUserInteractionListener(new TouchDetectMapView.UserInteractionListener() {
            @Override
            public void onUserInteractionStart() {
                if (markerAnimator != null) {
                    markerAnimator.stopSmoothly();
                }

                mapHandler.removeCallbacksAndMessages(null);
                if (mapView != null) {
                    mapView.getScroller().forceFinished(true);
                }

                hideKeyboard2();
                hideAddressesPanel();
                hidePushPopup();
                dismissPush();

                userInteracting = true;
                scrolling = false;

                analytics2.trackMapMove(false);
            }

            @Override
            public void onTap(final org.osmdroid.api.IGeoPoint tapPoint) {
                scrolling = true;
                mapView.getController().animateTo(tapPoint);

                mapHandler.removeCallbacksAndMessages(null);
                mapHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAddresses(new org.osmdroid.util.GeoPoint(tapPoint.getLatitude(), tapPoint.getLongitude()), false, true, null);
                        if (markerAnimator != null) {
                            markerAnimator.stopDelayed(300);
                        }
                    }
                }, 150);
            }

            @Override
            public void onUserInteractionEnd() {
                if (scrolling) {
                    scrolling = false;
                } else {
                    mapHandler.removeCallbacksAndMessages(null);
                    mapHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadAddresses(null, false, true, null);
                            if (markerAnimator != null) {
                                markerAnimator.stopDelayed(300);
                            }
                        }
                    }, 150);
                }

                userInteracting = false;
            }
        });
        mapView.addMapListener(mapEventsListener);

        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapView.getController().zoomIn();
            }
        });
        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapView.getController().zoomOut();
            }
        });

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears AppState's shown-ids set, then recentres with animation and a lookup only
                // if ensureLocationEnabled reports location as available.
                AppState.getShownIds().clear();
                if (ensureLocationEnabled()) {
                    hideAddressesPanel();
                    hidePushPopup();
                    dismissPush();
                    centerOnDeviceLocation(true, true);
                }
            }
        });

        zoomControls.setVisibility(View.VISIBLE);

        // addLocationMarker must run before showLocationMarker, which moves myLocationOverlay.
        addLocationMarker();
        showLocationMarker(LocationTracker.getLastLocation());
    }

    /**
     * Chooses between list mode and map mode and positions the map. initialize is false when the
     * map could not be created, which forces list mode and skips all map positioning.
     */
    private void applyInitialState(boolean initialize) {
        // Saved visibility wins. Otherwise the list opens for point 0 when the config flag
        // addressesList4FirstPoint is set, for point > 0 when addressesList4OtherPoints is set,
        // and always without a map. Example: point 1 with the flag off gives map mode when
        // initialize is true, and list mode when it is false.
        boolean addressesListVisible = this.addressesListVisible == null ?
                (point == 0 && AppState.hasConfig() && AppState.getCurrentConfig().addressesList4FirstPoint)
                || (point > 0 && AppState.hasConfig() && AppState.getCurrentConfig().addressesList4OtherPoints)
                || !initialize
                : this.addressesListVisible;

        // Records that a list search was started here, so the map branch below does not start
        // another lookup.
        boolean loadAddresses = false;
        if (addressesListVisible) {
            if (previousAddress != null) {
                // Prefills the search bar with the previous address's main label and puts the
                // caret at its end, or at 0 for an empty label.
                Pair<String, String> labels = PriravikUtils.formatAddressForOrder(previousAddress, authPresenter.getUser().getActiveOrderInfo().getCityId(), "", false, false, false);
                searchBar.setText(labels.first);
                searchBar.setSelection(TextUtils.isEmpty(labels.first) ? 0 : labels.first.length());
                showChosenPlace();
            } else {
                searchBar.setText("");
                clearChosenPlace();
            }
            // With no cached results the search bar is focused and a search starts; restored
            // results are shown as they are.
            if (addresses == null || addresses.size() == 0) {
                loadAddresses = true;
                searchBar.requestFocus();
                showKeyboard();
                loadAddresses(null, true, true, null);
            } else {
                showAddressesPanel();
            }
        } else {
            if (previousAddress == null) {
                dismissPush();
            }
        }

        // Centre priority: the restored lastCenter, then the previous address's coordinates at
        // zoom 17, then the config centre at zoom 12, then the device location.
        if (initialize && mapView != null) {
            mapView.getController().setZoom(zoomLevel);
            if (lastCenter != null) {
                mapView.getController().setCenter(lastCenter);
                if (!addressesListVisible) {
                    showChosenPlace();
                    updateBottomPanel(previousAddress);
                }
            } else if (previousAddress != null) {
                // gotoDefault becomes false when the previous address has usable coordinates, and
                // is then passed as byPosition to the list search below.
                boolean gotoDefault = true;
                if (previousAddress.latitude != null && previousAddress.latitude != 0
                        && previousAddress.longitude != null && previousAddress.longitude != 0) {
                    moveMapTo(previousAddress.latitude, previousAddress.longitude, 17.0);
                    if (!addressesListVisible) {
                        showChosenPlace();
                        updateBottomPanel(previousAddress);
                    }
                    gotoDefault = false;
                } else {
                    ConfigResponse config = AppState.getCurrentConfig();
                    if (config != null) {
                        moveMapTo(config.latitude, config.longitude, 12.0);
                    }
                }

                if (!loadAddresses && (addresses == null || addresses.size() == 0)) {
                    loadAddresses(null, true, gotoDefault, null);
                }
            } else {
                // With no previous address, the map centres on the device and looks up addresses
                // there, unless a list search was already started above.
                centerOnDeviceLocation(false, !loadAddresses);
            }
        }
    }

    @Override
    protected void setViewListeners() {
        super.setViewListeners();
        // Opens the location settings through LocationSettings.
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationSettings.openSettings(AddressSearchActivity.this);
            }
        });

        // Any touch on the list hides the keyboard. Returning false leaves the touch to the list,
        // so scrolling still works.
        addressesList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        // Gaining focus reopens the cached results, or starts a search and hides the bottom panel
        // when there are none.
        searchBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                analytics2.trackSearchFocus(hasFocus);
                if (hasFocus) {
                    if (!addresses.isEmpty()) {
                        showAddressList();
                    } else {
                        loadAddresses(null, true, true, null);
                        dismissPush();
                    }
                }
            }
        });
        searchBar.setOnImeBackListener(new TokenEditText.OnImeBackListener() {
            @Override
            public void onImeBack() {
                hideKeyboard2();
            }
        });
        searchBar.addTextChangedListener(new SearchTextWatcher());
        searchBar.setOnKeyListener(new SearchKeyListener());

        // Starts free-form speech recognition in the current app language under request code 103,
        // which onActivityResult handles. A device without a recognizer gets a short toast
        // instead.
        voiceSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, LanguageHandler.Companion.getInstance().getCurrentLocale().getLanguage());
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.address_voice_hint));
                try {
                    startActivityForResult(intent, 103);
                } catch (ActivityNotFoundException e) {
                    Toast t = Toast.makeText(AddressSearchActivity.this, R.string.address_voice_error, Toast.LENGTH_SHORT);
                    t.show();
                }
            }
        });

        selectAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmSelection();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            analytics2.trackHomeClick();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Back works in two steps. If the list panel was open it is closed, and the map screen returns
     * with the previous selection or a fresh centre lookup. Otherwise the screen is left.
     * hideAddressesPanel returns true only when it actually hid the panel.
     */
    @Override
    public void onBackPressed() {
        if (hideAddressesPanel()) {
            analytics2.trackBack(previousAddress, authPresenter.getUser().getActiveOrderInfo().getCityId(), false);
            hideKeyboard2();

            if (previousAddress != null) {
                updateBottomPanel(previousAddress);
            } else if (mapView != null) {
                loadAddresses(null, false, true, null);
            }
        } else {
            // Analytics receives the previous address only for the pickup point.
            analytics2.trackBack(point == 0 ? previousAddress : null, authPresenter.getUser().getActiveOrderInfo().getCityId(), true);
            if (openFirst) {
                startActivity(new Intent(this, MainActivityV2.class));
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Hides the soft keyboard for the search bar and clears its focus. Any exception is printed
     * and logged instead of thrown.
     */
    private void hideKeyboard2() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
            }
            searchBar.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();

            Crashlytics.log("Ошибка на экране 'Поиск адреса': clearEditTextFocus");
        }
    }

    /**
     * Any open hint is dismissed first, so at most one tooltip exists; the delayed runnable closes
     * the current one after 3 seconds.
     */
    private void showHouseNumberHint() {
        analytics2.trackHouseNumberHint();
        dismissHouseNumberHint();

        houseNumberPopup = TooltipAlert.INSTANCE.show(searchBar, getString(R.string.LabelHouseNumber));
        searchBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissHouseNumberHint();
            }
        }, TimeUnit.SECONDS.toMillis(3));
    }

    private void dismissHouseNumberHint() {
        if (houseNumberPopup != null) {
            houseNumberPopup.dismiss();
            houseNumberPopup = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The location observer is added only when location is enabled in AppState and
        // ensureLocationEnabled agrees; onStop removes it every time.
        if (AppState.isLocationEnabled() && ensureLocationEnabled()) {
            LocationTracker.getInstance(getApplicationContext()).addObserver(this);
        }
        // Registering also delivers the latest sticky address and near-driver answers, so answers
        // posted while unregistered are still handled.
        eventBus.register(this);

        mapContainer = (FrameLayout) findViewById(R.id.map_container);
        mapPanel = (FrameLayout) mapContainer.findViewById(R.id.map_panel);

        // The map is created once, and only with storage permission. Without it the permission is
        // requested under code 102 and the enable panel replaces the map and bottom panel.
        if (mapView == null) {
            if (hasStoragePermission()) {
                mapView = new TouchDetectMapView(mapPanel.getContext());
                mapPanel.addView(mapView);

                setupMap();
            } else {
                requestStoragePermission();
                ViewUtils.setVisibility(enableMapPanel, View.VISIBLE);
                ViewUtils.setVisibility(bottomPanel, View.GONE);
                ViewUtils.setVisibility(mapContainer, View.GONE);
            }
        }
    }

    @Override
    protected void cancelBackgroundTasks() {
        super.cancelBackgroundTasks();
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops location updates while the screen is not visible.
        LocationTracker.getInstance(getApplicationContext()).removeObserver(this);
    }

    @Override
    protected void onLocationEnabled() {
        super.onLocationEnabled();
        // Starts the shared tracker once location becomes available.
        LocationTracker.getInstance(getApplicationContext()).start();
    }

    @Override
    public void onLocation(Location location) {
        // The location button is shown only while a fix exists. The fix is also stored
        // application-wide and moves the my-location marker.
        ViewUtils.setVisibility(locationButton, location != null ? View.VISIBLE : View.GONE);
        PriravikApplication.setLastLocation(location);
        showLocationMarker(location);
    }

    @Override
    public void onError(LocationError error) {
        // Only permission errors are handled: the location button is hidden and the location check
        // runs again. Other error types are ignored.
        switch (error.getType()) {
            case PERMISSION:
                ViewUtils.setVisibility(locationButton, View.GONE);
                ensureLocationEnabled();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 5 is the AddressEditActivity result. Its address gets the chosen place applied and
        // is returned as not picked from the list.
        if (resultCode == RESULT_OK && requestCode == 5) {
            Address address = data.getParcelableExtra("address");
            applyChosenPlace(address);
            finishWithAddress(address, false);
        }

        // Code 103 is voice input. The first recognized phrase becomes a get_voice_addresses
        // query; an empty match list does nothing.
        if (requestCode == 103 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches.size() != 0 && matches.get(0) != null) {
                analytics2.trackVoiceSearch();
                loadAddresses(null, true, false, matches.get(0));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match the ones onCreate reads. List visibility is taken from the panel itself, and
        // the map centre is saved only when a map exists; a null chosen place is saved as -1.
        super.onSaveInstanceState(outState);

        outState.putBoolean("address_search_open_first", openFirst);
        outState.putInt("point", point);
        outState.putString("title", title);
        outState.putParcelable("previous_address", previousAddress);
        outState.putParcelableArrayList("addresses", addresses);
        outState.putBoolean("addresses_list_visible", addressesPanel.getVisibility() == View.VISIBLE);
        outState.putParcelableArrayList("neighbour_addresses", neighbourAddresses);
        if (mapView != null) {
            outState.putParcelable("latlng_prev", (org.osmdroid.util.GeoPoint) mapView.getMapCenter());
        }

        outState.putInt("CHOSEN_PLACE_ID", chosenPlaceId == null ? -1 : chosenPlaceId);
        outState.putString("CHOSEN_PLACE_NAME", chosenPlaceName);
        outState.putString("CHOSEN_PLACE_DESCRIPTION", chosenPlaceDescription);

        outState.putString("text", searchBar.getText().toString());
        outState.putDouble("current_zoom_level", zoomLevel);
        outState.putBoolean("was_zoomed", wasZoomed);
        outState.putBoolean("need_show_near_drivers", needShowNearDrivers);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A recreated instance starts with loadingAddresses false, so this shows the voice button
        // or hides both indicators according to the restored search text.
        updateProgressState();
    }

    private void addLocationMarker() {
        // The marker starts disabled at (0,0) and gets no info window, so it stays hidden until
        // the first fix and shows no popup.
        myLocationOverlay = new org.osmdroid.views.overlay.Marker(mapView);
        myLocationOverlay.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_my_location));
        myLocationOverlay.setPosition(new org.osmdroid.util.GeoPoint(0.0, 0.0));
        myLocationOverlay.setEnabled(false);
        myLocationOverlay.setInfoWindow((org.osmdroid.views.overlay.infowindow.MarkerInfoWindow) null);
        mapView.getOverlayManager().add(myLocationOverlay);
    }

    /**
     * Builds an enabled overlay for one car at its reported position. Rotation is set only when
     * the bearing is above -1, so a bearing of -1 or less leaves the marker unrotated.
     */
    private org.osmdroid.views.overlay.Marker createCarMarker(CarInfo p) {
        org.osmdroid.views.overlay.Marker marker = new org.osmdroid.views.overlay.Marker(mapView);
        marker.setIcon(ContextCompat.getDrawable(this, p.getIconRes()));
        marker.setPosition(new org.osmdroid.util.GeoPoint(p.getLatitude(), p.getLongitude()));
        if (p.getBearing() > -1)
            marker.setRotation((float) p.getBearing());
        marker.setEnabled(true);
        marker.setInfoWindow((org.osmdroid.views.overlay.infowindow.MarkerInfoWindow) null);

        return marker;
    }

    private void showLocationMarker(Location location) {
        // Does nothing before the map or the first fix exists.
        if (location == null || mapView == null) {
            return;
        }

        myLocationOverlay.setPosition(new org.osmdroid.util.GeoPoint(location.getLatitude(), location.getLongitude()));
        myLocationOverlay.setEnabled(true);
        mapView.invalidate();
    }

    /**
     * Uses the last fix, or the config centre marked as approximate when there is none. Without
     * either, nothing happens.
     */
    private void centerOnDeviceLocation(boolean animate, boolean loadAddresses) {
        Location location = LocationTracker.getLastLocation();

        boolean approximateLocation = false;
        if (location == null) {
            ConfigResponse config = AppState.getCurrentConfig();
            if (config != null) {
                location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(config.latitude);
                location.setLongitude(config.longitude);
                approximateLocation = true;
            }
        }

        if (location == null) {
            return;
        }
        org.osmdroid.util.GeoPoint point = new org.osmdroid.util.GeoPoint(location.getLatitude(), location.getLongitude());

        if (mapView != null) {
            // Only the first automatic zoom applies. A precise fix zooms to 17 and sets wasZoomed;
            // the approximate centre zooms to 12 and leaves wasZoomed false, so a later precise
            // fix can still zoom in to 17.
            if (!wasZoomed) {
                wasZoomed = !approximateLocation;
                zoomLevel = approximateLocation ? 12.0 : 17.0;
                mapView.getController().setZoom(zoomLevel);
            }

            if (animate) {
                mapView.getController().animateTo(point);
            } else {
                mapView.getController().setCenter(point);
            }
        }

        if (loadAddresses) {
            loadAddresses(point, false, true, null);
        }
    }

    /**
     * Ignores null or zero coordinates and a missing map. defaultZoom applies only while wasZoomed
     * is false.
     */
    private void moveMapTo(Double lat, Double lng, Double defaultZoom) {
        if (mapView == null || lat == null || lng == null || lat == 0 || lng == 0) {
            return;
        }
        if (!wasZoomed) {
            zoomLevel = defaultZoom;
            mapView.getController().setZoom(zoomLevel);
        }
        mapView.getController().setCenter(new org.osmdroid.util.GeoPoint(lat, lng));
    }

    @Override
    public void onAddressClick(Address address, boolean fromList) {
        // A null address stands for the map option: it is tracked as a map move and handled like
        // the back key.
        if (address == null) {
            analytics2.trackMapMove(fromList);
            onBackPressed();
            return;
        }

        Address.AddressType type = address.getAddressType();
        // An address id of 0, a village, or an address that is complete enough for this point is
        // returned at once, without the edit screen.
        if (address.addressId != null && address.addressId == 0
                || type == Address.AddressType.Village
                || shouldFinishWithAddress(address)) {
            finishWithAddress(address, fromList);
            return;
        }

        // An address in the active order's city removes the token; one in a different city
        // replaces the chosen place and shows its token.
        if (address.cityId != null && address.cityId.equals(authPresenter.getUser().getActiveOrderInfo().getCityId())) {
            clearChosenPlace();
        } else if (address.cityId != null && !address.cityId.equals(chosenPlaceId)) {
            chosenPlaceId = address.cityId;
            chosenPlaceName = address.placeName;
            chosenPlaceDescription = address.placeDescription;
            showChosenPlace();
        }

        if (mapView != null
                && address.latitude != null && address.longitude != null
                && address.latitude != 0 && address.longitude != 0) {
            mapView.getController().animateTo(new org.osmdroid.util.GeoPoint(address.latitude, address.longitude));
            dismissPush();
        }

        // Picking a city empties the query. While the search bar has focus, the text watcher then
        // starts a search that uses the new chosen place.
        if (type == Address.AddressType.City) {
            searchBar.setText("");
        } else if (AppState.isExpressOrder()) {
            if (type == Address.AddressType.Street) {
                searchBar.setText(address.name + ", ");
                searchBar.setSelection(searchBar.getText().length());
                searchBar.requestFocus();
                showHouseNumberHint();
                showKeyboard();
            } else {
                hideKeyboard2();
                finishWithAddress(address, fromList);
            }
        } else {
            if (fromList) {
                analytics2.trackAddressSelected(address, addresses);
            }

            Intent intent = new Intent(this, AddressEditActivity.class);
            intent.putExtra("point", point);
            intent.putExtra("address", address.copy());
            startActivityForResult(intent, 5);
        }
    }

    /**
     * Returns the address to the caller and finishes. The exception is a list pick in a shared
     * ride: the screen then stays open and shows the address on the map for confirmation with the
     * select button.
     */
    public void finishWithAddress(Address address, boolean fromList) {
        hideKeyboard2();

        if (fromList) {
            analytics2.trackAddressSelected(address, addresses);
        }

        boolean sharedRide = fromList && AppState.isSharedRide();
        if (sharedRide) {
            hideAddressesPanel();
            selectAddress(address);
        } else {
            Intent intent = new Intent();
            intent.putExtra("point", point);
            intent.putExtra("address", address);
            if (openFirst) {
                // In openFirst mode the result extras go to a new MainActivityV2 instead of
                // setResult.
                intent.setClass(this, MainActivityV2.class);
                startActivity(intent);
            } else {
                setResult(RESULT_OK, intent);
            }

            analytics2.trackAddressChosen();
            finish();
        }
    }

    /**
     * Only non-empty chosen-place values overwrite the address's place name and description.
     */
    private void applyChosenPlace(Address address) {
        if (!TextUtils.isEmpty(chosenPlaceName)) {
            address.placeName = chosenPlaceName;
        }
        if (!TextUtils.isEmpty(chosenPlaceDescription)) {
            address.placeDescription = chosenPlaceDescription;
        }
    }

    /**
     * Decides whether an address is complete enough to skip the edit screen. For point != 0 a
     * known id or a house number suffices. For point 0 a comment is also needed when preorders are
     * allowed. Example: point 0, no id, house "5", preorders allowed, empty comment gives false,
     * so the edit screen opens. When the answer is true, the chosen place is applied as a side
     * effect.
     */
    private boolean shouldFinishWithAddress(Address address) {
        boolean finish;
        if (point != 0) {
            finish = address.addressId != null || !TextUtils.isEmpty(address.house);
        } else {
            if (address.addressId != null) {
                finish = (!AppState.isPreorderAllowed() || !TextUtils.isEmpty(address.comment));
            } else {
                finish = !TextUtils.isEmpty(address.house)
                        && (!AppState.isPreorderAllowed() || !TextUtils.isEmpty(address.comment));
            }
        }
        if (finish) {
            applyChosenPlace(address);
        }
        return finish;
    }

    private void showChosenPlace() {
        // Only ever shows the token, never hides it. It needs an id and a name that differ from
        // the active order's city.
        if (chosenPlaceId != null && chosenPlaceName != null
                && !chosenPlaceId.equals(authPresenter.getUser().getActiveOrderInfo().getCityId())) {
            TextView textView = (TextView) tokenContainer.findViewById(R.id.text_value);
            textView.setText(chosenPlaceName);
            ViewUtils.setVisibility(tokenContainer, View.VISIBLE);
        }
    }

    private void clearChosenPlace() {
        // Hides the token and clears all three chosen-place fields.
        ViewUtils.setVisibility(tokenContainer, View.GONE);
        chosenPlaceId = null;
        chosenPlaceName = null;
        chosenPlaceDescription = null;
    }

    /**
     * Enqueues one of three lookups. With reset false and a map, it is a lookup at p or the map
     * centre, which records lastCenter and hides the list. With spoken text it is a voice search.
     * Otherwise it is a search for the typed query. reset false without a map falls through to the
     * query branches.
     */
    private void loadAddresses(org.osmdroid.util.GeoPoint p, boolean reset, boolean byPosition, String halfHouseNumber) {
        loadingAddresses = true;

        if (!reset && mapView != null) {
            p = p != null ? p : (org.osmdroid.util.GeoPoint) mapView.getMapCenter();
            jobManager.enqueue(new GetMapAddressesJob(this, "get_map_addresses", jobTag, point, byPosition, p));

            lastCenter = p;
            hideAddressesPanel();
            if (markerAnimator != null) {
                markerAnimator.stopDelayed(300);
            }
        } else if (!TextUtils.isEmpty(halfHouseNumber)) {
            jobManager.enqueue(new GetAddressesRequest(this, "get_voice_addresses", jobTag, point, halfHouseNumber, false, chosenPlaceId, true));
            dismissPush();
            hideAddressesPanel();
        } else {
            String query = searchBar.getText().toString();
            jobManager.enqueue(new GetAddressesRequest(this, "get_addresses", jobTag, point, query, byPosition, chosenPlaceId, false));
        }
        // Shows the spinner right away because loadingAddresses was set above.
        updateProgressState();
    }

    /**
     * The spinner shows while loading; when idle, the voice button shows only with an empty query,
     * and neither shows otherwise.
     */
    private void updateProgressState() {
        if (loadingAddresses) {
            ViewUtils.setVisibility(searchProgress, View.VISIBLE);
            ViewUtils.setVisibility(voiceSearchButton, View.GONE);
        } else if (searchBar.getText().length() == 0) {
            ViewUtils.setVisibility(searchProgress, View.GONE);
            ViewUtils.setVisibility(voiceSearchButton, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(searchProgress, View.GONE);
            ViewUtils.setVisibility(voiceSearchButton, View.GONE);
        }
    }

    /**
     * Handles answers to all three lookups. It is sticky so that answers posted while unregistered
     * arrive on the next registration, and it removes the sticky event so the same answer is not
     * delivered twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetAddressesEvent(RouteRequest event) {
        if (!matchesJobTag(event, "get_addresses")
                && !matchesJobTag(event, "get_map_addresses")
                && !matchesJobTag(event, "get_voice_addresses")) {
            return;
        }
        eventBus.removeStickyEvent(event);

        // Answers arriving during a touch are discarded; the end of the touch schedules a new
        // lookup.
        if (userInteracting) {
            return;
        }

        // The map has moved since this request was sent, so ask again for the latest center
        if (event.mapView != null && lastCenter != null && !event.mapView.equals(lastCenter)) {
            // The copy keeps the delayed retry on the centre as it is now, even if lastCenter
            // changes before the retry runs.
            final org.osmdroid.util.GeoPoint last = new org.osmdroid.util.GeoPoint(lastCenter.getLatitude(), lastCenter.getLongitude());
            mapHandler.removeCallbacksAndMessages(null);
            mapHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAddresses(last, false, true, null);
                    if (markerAnimator != null) {
                        markerAnimator.stopDelayed(300);
                    }
                }
            }, 150);
            return;
        }

        // A null item list is handled like a failure in the else branch below; null entries are
        // skipped.
        if (event.items != null) {
            addresses.clear();
            for (Address address : event.items) {
                if (address == null) {
                    continue;
                }

                if (neighbourAddresses != null) {
                    boolean contains = false;
                    for (Address neighbour : neighbourAddresses) {
                        if (address.equalsIgnoringZoneAndComment(neighbour)) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        addresses.add(address);
                    }
                } else {
                    addresses.add(address);
                }
            }

            // For voice search, a first result with a house number is selected on the map
            // directly. Otherwise the recognized label goes into the search bar and the list
            // opens.
            if (matchesJobTag(event, "get_voice_addresses") && addresses.size() != 0) {
                Address address = addresses.get(0);
                if (address != null && !TextUtils.isEmpty(address.house)) {
                    selectAddress(address);
                    updateBottomPanel(address);
                    hideKeyboard();
                } else {
                    if (!TextUtils.isEmpty(event.label)) {
                        if (searchBar != null) {
                            searchBar.setText(event.label);
                            searchBar.setSelection(event.label.length());
                        }
                    }
                    showAddressList();
                }
            }
            // Reports an empty result for a non-empty query. The list opens only when the answer
            // is marked enabled.
            if (matchesJobTag(event, "get_addresses")) {
                if (addresses.isEmpty() && !TextUtils.isEmpty(event.label)) {
                    analytics2.trackNothingFound(event.label);
                }
                if (event.enabled) {
                    showAddressList();
                }
            }

            // A map answer is applied only while the user is not typing. Its first result becomes
            // the selection, with a token only for a non-zero city other than the active one.
            if (matchesJobTag(event, "get_map_addresses") && !searchBar.hasFocus()) {
                if (event.enabled && mapView != null && addresses.size() != 0) {
                    Address address = addresses.get(0);
                    if (address != null) {
                        selectAddress(address);
                        searchBar.setText("");

                        // selectAddress has just cleared the chosen place, so the fields are set
                        // again here from the selected address.
                        chosenPlaceId = address.cityId;
                        chosenPlaceName = address.placeName;
                        chosenPlaceDescription = address.placeDescription;
                        if (address.cityId != null && address.cityId != 0 && !address.cityId.equals(authPresenter.getUser().getActiveOrderInfo().getCityId())) {
                            showChosenPlace();
                        } else {
                            clearChosenPlace();
                        }
                    }
                }

                // An empty map answer clears the query and brings back the search panel.
                if (addresses.size() == 0) {
                    searchBar.setText("");
                    showSearchPanel();
                }
            }
        } else {
            if (matchesJobTag(event, "get_map_addresses")) {
                searchBar.setText("");
            }
            showSearchPanel();
        }

        // Every handled answer ends the loading state and stops the pin pulse.
        loadingAddresses = false;
        updateProgressState();
        if (markerAnimator != null) {
            markerAnimator.stopSmoothly();
        }
    }

    /**
     * Handles failures of all three address jobs and resets the progress state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAddressesErrorEvent(RouteRequestFailed event) {
        // Not sticky: failures that happen while unregistered are not replayed.
        if (!matchesJobTag(event, "get_addresses")
                && !matchesJobTag(event, "get_map_addresses")
                && !matchesJobTag(event, "get_voice_addresses")) {
            return;
        }

        // A failed map lookup clears the query, as an empty map answer does.
        if (matchesJobTag(event, "get_map_addresses")) {
            searchBar.setText("");
        }
        showSearchPanel();
        loadingAddresses = false;
        updateProgressState();
        if (markerAnimator != null) {
            markerAnimator.stopSmoothly();
        }
    }

    /**
     * Enqueues one near-drivers lookup for the point it was built with.
     */
    private class NearDriversRequestTask implements Runnable {
        Context context;
        org.osmdroid.api.IGeoPoint geoPoint;

        NearDriversRequestTask(Context context, org.osmdroid.api.IGeoPoint geoPoint) {
            this.context = context;
            this.geoPoint = geoPoint;
        }

        @Override
        public void run() {
            jobManager.enqueue(new GetNearDriversJob(context, geoPoint, "get_near_drivers", jobTag));
        }
    }

    /**
     * Each answer updates the cars and schedules the next lookup for the same point 10 seconds
     * later, so polling repeats until the handler is cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetNearDriversEvent(GetNearDriversEvent event) {
        if (!matchesJobTag(event, "get_near_drivers")) {
            return;
        }
        eventBus.removeStickyEvent(event);

        showNearDrivers(event.getCars());
        scheduleNearDrivers(event.getPoint(), false);
    }

    /**
     * An error clears the cars and schedules no further lookup, so polling stops until
     * updateBottomPanel schedules it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetNearDriversErrorEvent(GetNearDriversErrorEvent event) {
        if (!matchesJobTag(event, "get_near_drivers")) {
            return;
        }

        showNearDrivers(null);
    }

    /**
     * Clearing the handler first keeps at most one lookup pending.
     */
    private void scheduleNearDrivers(org.osmdroid.api.IGeoPoint p, boolean immediate) {
        nearDriversHandler.removeCallbacksAndMessages(null);
        if (immediate) {
            nearDriversHandler.post(new NearDriversRequestTask(this, p));
        } else {
            nearDriversHandler.postDelayed(new NearDriversRequestTask(this, p), 10000);
        }
    }

    /**
     * Rebuilds every car marker from mapCars. Cars whose minimum zoom is above the current zoom
     * level are skipped.
     */
    private void refreshMarkers() {
        if (mapView != null) {
            if (!carMarkers.isEmpty()) {
                // Old overlays are removed before the rebuild so that no car is drawn twice.
                mapView.getOverlayManager().removeAll(carMarkers.values());
                carMarkers.clear();
            }
            for (CarInfo car : mapCars) {
                if (zoomLevel >= car.getMinZoom()) {
                    org.osmdroid.views.overlay.Marker mo = createCarMarker(car);
                    carMarkers.put(car.getId(), mo);
                }
            }
            // All kept markers are added in one call, followed by a single redraw.
            mapView.getOverlayManager().addAll(carMarkers.values());
            mapView.invalidate();
        }
    }

    /**
     * Three cases. The first list builds all markers. A later non-empty list updates the markers
     * in place with animation. A null or empty list removes all cars.
     */
    protected void showNearDrivers(List<CarInfo> cars) {
        // While mapCars is empty, a null or empty list changes nothing.
        if (mapCars.size() == 0) {
            if (cars != null) {
                mapCars = cars;
                refreshMarkers();
            }
        } else if (mapView != null && cars != null && cars.size() > 0) {
            // Raw lists collect the animation items for the three phases of the animation set
            // built below.
            List moveItems = new ArrayList<>();
            List turnItems = new ArrayList<>();
            List finalTurnItems = new ArrayList<>();
            // The iterator allows removing markers for cars that are absent from the new list
            // while looping.
            Iterator<Map.Entry<Long, org.osmdroid.views.overlay.Marker>> iterator = carMarkers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, org.osmdroid.views.overlay.Marker> entry = iterator.next();
                boolean found = false;
                for (CarInfo car : cars) {
                    if (entry.getKey().equals(car.getId())) {
                        org.osmdroid.views.overlay.Marker mo = entry.getValue();
                        // Moved cars turn towards the new position, move there, then turn to their reported bearing
                        if (!mo.getPosition().equals(new org.osmdroid.util.GeoPoint(car.getLatitude(), car.getLongitude()))) {
                            float initialBearing = mo.getRotation();
                            float newBearing = PriravikUtils.bearingBetween(mo.getPosition().getLatitude(), mo.getPosition().getLongitude()
                                    , car.getLatitude(), car.getLongitude());
                            float finalBearing = (float) car.getBearing();

                            turnItems.add(MultiMoveAnimation.MultiMoveItem.create(mo, initialBearing, newBearing));
                            moveItems.add(BatchMoveAnimation.BatchMoveItem.create(mo, mo.getPosition(), new org.osmdroid.util.GeoPoint(car.getLatitude(), car.getLongitude())));
                            finalTurnItems.add(MultiMoveAnimation.MultiMoveItem.create(mo, newBearing, finalBearing));
                        }
                        found = true;
                    }
                }
                if (!found) {
                    mapView.getOverlayManager().remove(entry.getValue());
                    iterator.remove();
                }
            }

            if (markerAnimationSet != null && markerAnimationSet.isRunning()) {
                markerAnimationSet.cancel();
            }
            // The phases run one after another, 1500 + 7000 + 1500 ms = 10000 ms, which equals the
            // polling interval, so each move finishes about when the next answer is requested.
            markerAnimationSet = new AnimatorSet(AnimatorSet.AnimationMode.SEQUENTIALLY,
                    new AnimatorHolder<>(new MultiMoveAnimation(mapView, turnItems)).setDuration(1500).getAnimator(),
                    new AnimatorHolder<>(new BatchMoveAnimation(mapView, moveItems)).setDuration(7000).getAnimator(),
                    new AnimatorHolder<>(new MultiMoveAnimation(mapView, finalTurnItems)).setDuration(1500).getAnimator()
            );
            markerAnimationSet.start();

            // New cars, and cars that were hidden at the previous zoom, get markers now if the
            // current zoom allows them.
            for (CarInfo car : cars) {
                if (!carMarkers.containsKey(car.getId()) && zoomLevel >= car.getMinZoom()) {
                    org.osmdroid.views.overlay.Marker mo = createCarMarker(car);
                    carMarkers.put(car.getId(), mo);
                    mapView.getOverlayManager().add(mo);
                }
            }
            mapView.invalidate();

            // The new list replaces mapCars so that refreshMarkers uses it after the next zoom.
            mapCars = cars;
        } else {
            // Here cars is null or empty. The overlays are removed and the car list is cleared,
            // so the next non-empty answer takes the first-list branch.
            if (!carMarkers.isEmpty()) {
                mapView.getOverlayManager().removeAll(carMarkers.values());
                mapView.invalidate();

                carMarkers.clear();
                mapCars.clear();
            }
        }
        // Tracks how many car markers are currently shown.
        analytics2.trackNearDrivers(carMarkers.size());
    }

    /**
     * Always refreshes the adapter with the current city, results and query text, but opens the
     * panel only with results and no touch in progress.
     */
    private void showAddressList() {
        addressAdapter.setData(chosenPlaceId == null ? authPresenter.getUser().getActiveOrderInfo().getCityId() : chosenPlaceId, addresses, searchBar.getText().toString());
        if (addresses.size() != 0 && !userInteracting) {
            showAddressesPanel();
        }
        dismissPush();
    }

    /**
     * Makes an address the current selection. The chosen-place fields end null because
     * clearChosenPlace runs right after they are set. The query is emptied, the map moves to valid
     * coordinates, the search panel returns and the bottom panel shows the address.
     */
    private void selectAddress(Address address) {
        if (address == null) {
            return;
        }

        chosenPlaceId = address.cityId;
        chosenPlaceName = address.placeName;
        chosenPlaceDescription = address.placeDescription;
        clearChosenPlace();
        searchBar.setText("");

        if (mapView != null && address.latitude != null && address.longitude != null
                && address.latitude != 0 && address.longitude != 0) {
            org.osmdroid.util.GeoPoint point = new org.osmdroid.util.GeoPoint(address.latitude, address.longitude);
            mapView.getController().animateTo(point);
            lastCenter = point;
        }
        showSearchPanel();
        previousAddress = address;
        updateBottomPanel(address);
    }

    /**
     * Does nothing until some address has been selected.
     */
    private void confirmSelection() {
        if (previousAddress != null) {
            analytics2.trackSelectClick(previousAddress, authPresenter.getUser().getActiveOrderInfo().getCityId());

            finishWithAddress(previousAddress, false);
        }
    }

    /**
     * Slides the search panel in; it returns early when the panel is already visible or missing.
     */
    public void showSearchPanel() {
        if (addressSearchPanel == null || addressSearchPanel.getVisibility() == View.VISIBLE) {
            return;
        }

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.top_down);
        anim.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        addressSearchPanel.startAnimation(anim);
        ViewUtils.setVisibility(addressSearchPanel, View.VISIBLE);
    }

    /**
     * Slides the search panel up out of view; it returns early when the panel is already gone or
     * missing.
     */
    public void hidePushPopup() {
        if (addressSearchPanel == null || addressSearchPanel.getVisibility() == View.GONE) {
            return;
        }

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.top_up);
        anim.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        addressSearchPanel.startAnimation(anim);
        ViewUtils.setVisibility(addressSearchPanel, View.GONE);
    }

    /**
     * Fills the bottom panel for an address and slides it in. When point is 0 and polling is
     * enabled, it also requests nearby cars for the address's position right away.
     */
    public void updateBottomPanel(Address address) {
        if (point == 0 && needShowNearDrivers) {
            if (address != null && address.latitude != null && address.longitude != null
                    && address.latitude != 0 && address.longitude != 0) {
                scheduleNearDrivers(new org.osmdroid.util.GeoPoint(address.latitude, address.longitude), true);
            }
        }

        Pair<String, String> labels = PriravikUtils.formatAddressForOrder(address, authPresenter.getUser().getActiveOrderInfo().getCityId(),
                "", false, false, false);
        // A non-empty title wins; otherwise the header follows the point index: 0 departure, 1
        // destination, anything else an added point.
        String header = !TextUtils.isEmpty(title) ? title
                : getString(point == 0 ? R.string.PointOfDeparture
                : point == 1 ? R.string.Destination : R.string.AddPoint);

        addressTitleView.setText(header);

        // Addresses in another city are prefixed with their place name: a place name "Lakeside"
        // and a label "Main St 5" give "Lakeside, Main St 5". A null, zero or active city, or an
        // empty place name, leaves the label alone.
        String addressLabel = address == null || address.cityId == null
                || address.cityId == 0 || address.cityId.equals(authPresenter.getUser().getActiveOrderInfo().getCityId())
                || TextUtils.isEmpty(address.placeName)
                ? labels.first : String.format("%1$s, %2$s", address.placeName, labels.first);
        addressPointView.setText(addressLabel);
        ViewUtils.setVisibility(addressPointSubtitleView, TextUtils.isEmpty(labels.second) ? View.GONE : View.VISIBLE);
        addressPointSubtitleView.setText(labels.second);

        // The texts above are always updated, but the panel slides in only when it is hidden and a
        // map exists.
        if (bottomPanel == null || bottomPanel.getVisibility() == View.VISIBLE || mapView == null) {
            return;
        }

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        anim.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        bottomPanel.startAnimation(anim);
        ViewUtils.setVisibility(bottomPanel, View.VISIBLE);
    }

    /**
     * Slides the bottom panel out; it does nothing when the panel is already gone or missing.
     */
    public void dismissPush() {
        if (bottomPanel == null || bottomPanel.getVisibility() == View.GONE) {
            return;
        }

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
        anim.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        bottomPanel.startAnimation(anim);
        ViewUtils.setVisibility(bottomPanel, View.GONE);
    }

    /**
     * Opening the list fades the centre pin out over 150 ms, since the list covers the map.
     */
    public void showAddressesPanel() {
        if (addressesPanel.getVisibility() == View.VISIBLE) {
            return;
        }

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_up_without_alpha);
        anim.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        addressesPanel.startAnimation(anim);
        ViewUtils.setVisibility(addressesPanel, View.VISIBLE);

        marker.animate().cancel();
        marker.animate().alpha(0).setDuration(150).start();
    }

    /**
     * Closing the list fades the pin back in over 300 ms. The result tells onBackPressed whether
     * the panel was open.
     */
    public boolean hideAddressesPanel() {
        if (addressesPanel.getVisibility() == View.GONE) {
            return false;
        }

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
        anim.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        addressesPanel.startAnimation(anim);
        ViewUtils.setVisibility(addressesPanel, View.GONE);

        marker.animate().cancel();
        marker.animate().alpha(1).setDuration(300).start();
        return true;
    }

    /**
     * Map tiles need write access to external storage, so the map is created only when this
     * permission is held.
     */
    protected boolean hasStoragePermission() {
        final int storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return storage == PackageManager.PERMISSION_GRANTED;
    }

    protected void requestStoragePermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                102);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // An empty result array means the request was interrupted, and nothing is done.
        if (grantResults.length == 0) {
            return;
        }

        switch (requestCode) {
            // Codes 0 and 101 are tracked as the location permission result; storage is requested
            // next if it is still missing.
            case 0:
            case 101:
                analytics2.trackLocationPermission(permissions, grantResults, getClass().getSimpleName());
                if (!hasStoragePermission()) {
                    requestStoragePermission();
                } else {
                    toggleKeyboard(searchBar.getHandler(), 500);
                }
                break;
            // Storage granted creates and sets up the map. Storage denied applies list mode
            // without a map through applyInitialState(false). In both cases the search bar gets
            // focus.
            case 102: {
                analytics2.trackStoragePermission(permissions, grantResults, getClass().getSimpleName());
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mapView = new TouchDetectMapView(this);
                    mapPanel.addView(mapView);

                    setupMap();
                } else {
                    applyInitialState(false);
                }

                searchBar.requestFocus();
                toggleKeyboard(searchBar.getHandler(), 500);
                break;
            }
        }
    }

    /**
     * Used only as the fallback zoom when restoring from a bundle without a zoom entry.
     */
    private static final int DEF_ZOOM_LEVEL = 17;

    /**
     * Each zoom event stores the level with its fraction dropped (16.7 becomes 16.0), sets
     * wasZoomed and rebuilds the car markers so that each car's minimum zoom is applied again.
     */
    private org.osmdroid.events.MapListener mapEventsListener = new org.osmdroid.events.MapAdapter() {
        @Override
        public boolean onZoom(org.osmdroid.events.ZoomEvent event) {
            zoomLevel = (int) event.getZoomLevel();
            wasZoomed = true;
            refreshMarkers();
            return super.onZoom(event);
        }
    };

    /**
     * Runs a full search for the current query text.
     */
    private class LoadAddressesTask implements Runnable {

        @Override
        public void run() {
            loadAddresses(null, true, true, null);
        }
    }

    /**
     * Debounces typing. The first change while the bar has focus sets loadingAddresses and
     * schedules one search a second later. Later changes schedule nothing until an answer resets
     * the flag, and the delayed search reads the text when it runs, so typing "abc" within that
     * second sends one search for "abc".
     */
    private class SearchTextWatcher extends SimpleTextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            analytics2.trackSearchText(editable.toString());
            updateProgressState();

            if (searchBar.hasFocus() && !loadingAddresses) {
                loadingAddresses = true;
                searchHandler.postDelayed(new LoadAddressesTask(), 1000);
            }
        }
    }

    /**
     * Delete on an empty query removes the chosen-place token, and Enter hides the keyboard.
     * Returning false lets the field still process the key.
     */
    private class SearchKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && TextUtils.isEmpty(searchBar.getText().toString())
                        && chosenPlaceId != null) {
                    clearChosenPlace();
                }
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboard();
                }
            }
            return false;
        }
    }
}
