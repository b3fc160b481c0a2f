/*
 * Base for osmdroid map screens that draw a ride's route, the cars around it and the user's
 * position. setupMap sets tiles and zoom from the current config, then setupMarkers builds the
 * route overlay and two fixed markers that the route and car methods rely on. showRoute turns
 * route data, or the ride's addresses, into dot markers and a polyline. updateCarMarkers compares
 * each new car list with carMarkers by id: it animates cars that moved, removes cars that are gone
 * and adds new ones. The lifecycle methods observe location while the screen is started and
 * release animators and markers on destroy.
 */
package com.priravik.priravik.ui.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.model.Address;
import com.priravik.priravik.model.CarInfo;
import com.priravik.priravik.model.ConfigResponse;
import com.priravik.priravik.model.RouteInfo;
import com.priravik.priravik.model.RoutePoint;
import com.priravik.priravik.domain.ride.Order;
import com.priravik.priravik.ui.utils.PriravikTileSource;
import com.priravik.priravik.util.AppState;
import com.priravik.priravik.util.CoordinateParser;
import com.priravik.priravik.util.PriravikUtils;
import com.priravik.priravik.view.animation.AnimatorHolder;
import com.priravik.priravik.view.animation.AnimatorSet;
import com.priravik.priravik.view.animation.BatchMoveAnimation;
import com.priravik.priravik.view.animation.MarkerMoveAnimation;
import com.priravik.priravik.view.animation.MultiMoveAnimation;
import com.priravik.priravik.util.map.RouteOverlay;
import com.xantaxi.android.R;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow;

import ru.priravik.tools.AppLogger;
import ru.priravik.tools.location.LocationObserver;
import ru.priravik.tools.location.LocationTracker;
import ru.priravik.tools.location.status.LocationError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must call setupMap before any route or car method, because pointMarkers, routeOverlay
 * and the fixed markers are created there and are used without null checks.
 */
public abstract class BaseMapActivity extends BaseActivity implements LocationObserver{

    /**
     * Stopped on pause, and stopped, cancelled and nulled on destroy; nothing in this class starts
     * it.
     */
    protected AnimatorSet carAnimator;

    protected Marker nearCarMarker;
    protected Marker myLocationMarker;
    protected List<Marker> pointMarkers;
    /**
     * Created in onCreate; updateCarMarkers checks its keys against the ids in each new CarInfo
     * list to decide which markers move, which are removed and which are added.
     */
    protected Map<Long, Marker> carMarkers;
    protected RouteOverlay routeOverlay;

    protected MarkerMoveAnimation pathAnimator;
    /**
     * The current three-step car movement; updateCarMarkers stops any running one and replaces it
     * each time it gets a non-empty list.
     */
    protected AnimatorSet moveAnimator;

    /**
     * Read only in showRoute here: while it is null, dismissPush runs after the route is shown.
     */
    protected GeoPoint centerPoint;
    /**
     * showPoints sets these to the first and last route points, and showRoute reuses them to pin
     * the polyline's ends; they keep their old values when a later call has no points, or only
     * one.
     */
    protected GeoPoint startPoint;
    protected GeoPoint endPoint;
    /**
     * The starting zoom in setupMap and the threshold each car's minZoom is compared with: at 17,
     * a car with minZoom 15 is drawn and one with minZoom 18 is not.
     */
    protected double zoomLevel = 17;

    /**
     * The car list applied last; while it is empty, the next updateCarMarkers call takes the full
     * redraw path.
     */
    protected List<CarInfo> cars = new ArrayList<>();

    protected Order ride;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        carMarkers = new HashMap<>();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Observes location only when location is enabled, a ride exists and it is not closed;
        // short-circuiting means ensureLocationEnabled is called only when those checks pass.
        if (AppState.isLocationEnabled() && ride != null && !ride.closed && ensureLocationEnabled())
            LocationTracker.getInstance(getApplicationContext()).addObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Car animation stops whenever the activity leaves the foreground and is not restarted on
        // resume.
        if (carAnimator != null)
            carAnimator.stop();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Undoes the conditional registration made in onStart.
        LocationTracker.getInstance(getApplicationContext()).removeObserver(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the observer, the car animator and every marker reference; pointMarkers becomes
        // null, so showPoints cannot run after this.
        LocationTracker.getInstance(getApplicationContext()).removeObserver(this);
        if (carAnimator != null) {
            carAnimator.stop();
            carAnimator.cancel();
            carAnimator = null;
        }
        // Clears osmdroid's static Marker defaults.
        Marker.cleanDefaults();
        nearCarMarker = null;
        myLocationMarker = null;
        routeOverlay = null;
        if (pointMarkers != null) {
            pointMarkers.clear();
            pointMarkers = null;
        }
        if (carMarkers != null)
            carMarkers.clear();
        super.onDestroy();
    }

    /**
     * Empty hooks for subclasses; nothing in this class calls onRideChanged or onBusyChanged.
     */
    protected void onRideChanged(){

    }

    protected void onBusyChanged(boolean isBusy) {

    }

    @Override
    public void onLocation(Location location) {
        // Only stores the latest fix on the application; no marker moves here.
        PriravikApplication.setLastLocation(location);
    }

    @Override
    public void onError(LocationError error) {

    }

    protected boolean hasStoragePermission(){
        // showRoute draws nothing unless this returns true.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    protected void hidePushPopup() {
        // Requests WRITE_EXTERNAL_STORAGE with request code 102; the result comes back through the
        // platform's permission callback.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                102);
    }

    /**
     * Empty hook, called by showRoute when centerPoint is null.
     */
    protected void dismissPush(){

    }

    protected void setupMap(MapView mapView) {
        // Tiles may be downloaded, two-finger zoom is on and the built-in zoom buttons are off.
        mapView.setUseDataConnection(true);
        mapView.setDrawingCacheEnabled(false);
        mapView.setMultiTouchControls(true);
        mapView.setBuiltInZoomControls(false);

        ConfigResponse config = AppState.getCurrentConfig();
        // A config with tile info supplies the tile source and its zoom range; otherwise the
        // default source is limited to zoom 2 through 17.
        if (config != null && config.tileSourceInfo != null) {
            mapView.setTileSource(new PriravikTileSource(config.tileSourceInfo));
            mapView.setMinZoomLevel((double) config.tileSourceInfo.minZoom);
            mapView.setMaxZoomLevel((double) config.tileSourceInfo.maxZoom);
        } else {
            mapView.setTileSource(new PriravikTileSource());
            mapView.setMinZoomLevel(2.0);
            mapView.setMaxZoomLevel(17.0);
        }

        mapView.getController().setZoom(zoomLevel);
        mapView.invalidate();

        setupMarkers(mapView);
    }

    protected void setupMarkers(MapView mapView) {
        // Overlays are added in the order route, my-location, near-car; showPoints relies on this
        // order to slot the dot markers just above the route line.
        routeOverlay = new RouteOverlay(getBaseContext());

        myLocationMarker = new Marker(mapView);
        myLocationMarker.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_my_location));
        myLocationMarker.setAnchor(0.5f, 0.5f);
        // Both fixed markers start disabled at 0,0 with no info window, so they are not drawn and
        // open no popup until code positions and enables them.
        myLocationMarker.setPosition(new GeoPoint(0.0, 0.0));
        myLocationMarker.setEnabled(false);
        myLocationMarker.setInfoWindow((MarkerInfoWindow) null);

        nearCarMarker = new Marker(mapView);
        nearCarMarker.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_near_car));
        nearCarMarker.setAnchor(0.5f, 0.5f);
        nearCarMarker.setPosition(new GeoPoint(0.0, 0.0));
        nearCarMarker.setEnabled(false);
        nearCarMarker.setInfoWindow((MarkerInfoWindow) null);

        pointMarkers = new ArrayList<>();

        mapView.getOverlayManager().add(routeOverlay);
        mapView.getOverlayManager().add(myLocationMarker);
        mapView.getOverlayManager().add(nearCarMarker);
    }

    /**
     * Needs setupMarkers to have run first, because nearCarMarker is created there; icon, position
     * and rotation are updated together.
     */
    protected void updateCarMarker(GeoPoint point, @DrawableRes int iconRes, float bearing) {
        nearCarMarker.setIcon(ContextCompat.getDrawable(this, iconRes));
        nearCarMarker.setPosition(point);
        nearCarMarker.setRotation(bearing);
    }

    /**
     * Shared by the dot and car markers: no info window and disabled, so each caller sets the
     * position before enabling the marker.
     */
    private Marker createMarker(MapView mapView, @DrawableRes int iconRes) {
        Marker marker = new Marker(mapView);
        marker.setInfoWindow((MarkerInfoWindow) null);
        marker.setIcon(ContextCompat.getDrawable(this, iconRes));
        marker.setEnabled(false);
        return marker;
    }

    /**
     * Replaces the route's dot markers: the first point gets a white dot and each later point a
     * yellow one. With 3 points the dots are white, yellow, yellow and endPoint is the third
     * point; with 1 point only the white start dot is made and endPoint is left unchanged.
     */
    private void showPoints(MapView mapView, List<GeoPoint> points) {
        if (!pointMarkers.isEmpty()) {
            mapView.getOverlayManager().removeAll(pointMarkers);
            pointMarkers.clear();
        }

        // A null or empty list leaves no dots on the map and does not change startPoint or
        // endPoint.
        if (points == null || points.size() < 1)
            return;

        startPoint = points.get(0);
        Marker startMarker = createMarker(mapView, R.drawable.ic_white_dot_12dp);
        startMarker.setPosition(startPoint);
        startMarker.setEnabled(true);

        pointMarkers.add(startMarker);

        if (points.size() >= 2) {

            for (int i = 1; i < points.size() - 1; i++){
                GeoPoint point = points.get(i);
                Marker pointMarker = createMarker(mapView, R.drawable.ic_yellow_dot_12dp);
                pointMarker.setPosition(point);
                pointMarker.setEnabled(true);

                pointMarkers.add(pointMarker);
            }

            endPoint = points.get(points.size() - 1);
            Marker endMarker = createMarker(mapView, R.drawable.ic_yellow_dot_12dp);
            endMarker.setPosition(endPoint);
            endMarker.setEnabled(true);

            pointMarkers.add(endMarker);
        }

        // osmdroid draws overlays in list order, so inserting just after routeOverlay puts the
        // dots over the route line and under the markers that follow it. With [route, myLocation,
        // nearCar] the index is 1. If the route is not in the list, indexOf gives -1, so the dots
        // go in at position 0.
        if (routeOverlay == null) {
            mapView.getOverlayManager().addAll(0, pointMarkers);

        } else {
            int index = mapView.getOverlayManager().indexOf(routeOverlay) + 1;
            if (index < mapView.getOverlayManager().size())
                mapView.getOverlayManager().addAll(index, pointMarkers);
            else
                mapView.getOverlayManager().addAll(pointMarkers);
        }

    }

    /**
     * Brings the map in line with a new car list. If no list has been applied yet, the list is
     * stored and fully drawn by showCarMarkers. Otherwise markers are matched to cars by id: moved
     * cars are animated, markers with no matching car are removed, and unmarked cars are added if
     * zoomLevel reaches their minZoom. After a list has been applied, a null or empty list removes
     * every car marker. Passing flag as true skips zoomToCars.
     */
    protected void updateCarMarkers(MapView mapView, List<CarInfo> cars, boolean flag){

        if (this.cars.size() == 0) {
            if (cars != null) {
                this.cars = cars;
                showCarMarkers(mapView, flag);
            }
        } else {
            if (cars != null && cars.size() > 0) {
                List<MultiMoveAnimation.MultiMoveItem> rotateDriverItems = new ArrayList<>();
                List<BatchMoveAnimation.BatchMoveItem> driverItems = new ArrayList<>();
                List<MultiMoveAnimation.MultiMoveItem> rotateToClientItems = new ArrayList<>();

                // An explicit Iterator lets iterator.remove() drop the markers of vanished cars
                // during the loop without a ConcurrentModificationException.
                Iterator<Map.Entry<Long, Marker>> iterator = carMarkers.entrySet().iterator();

                while (iterator.hasNext()){
                    boolean flag1 = false;
                    Map.Entry<Long, Marker> entry = iterator.next();
                    for (CarInfo car : cars){
                        if (entry.getKey().equals(car.getId())){
                            Marker marker = entry.getValue();
                            // A car at the same position gets no animation items. A car that moved
                            // gets three: turn from the marker's current rotation to the heading
                            // toward the new point, move there, then turn to the CarInfo's
                            // bearing.
                            if (!marker.getPosition().equals(new GeoPoint(car.getLatitude(), car.getLongitude()))){
                                float startBearing = marker.getRotation();
                                float endBearing = PriravikUtils.bearingBetween(
                                        marker.getPosition().getLatitude(),
                                        marker.getPosition().getLongitude(),
                                        car.getLatitude(),
                                        car.getLongitude());
                                float clientBearing = (float) car.getBearing();

                                rotateDriverItems.add(MultiMoveAnimation.MultiMoveItem.create(marker, startBearing, endBearing));
                                driverItems.add(BatchMoveAnimation.BatchMoveItem.create(marker,
                                                                                        marker.getPosition(),
                                                                                        new GeoPoint(car.getLatitude(), car.getLongitude())));
                                rotateToClientItems.add(MultiMoveAnimation.MultiMoveItem.create(marker, endBearing, clientBearing));
                            }
                            flag1 = true;
                        }
                    }
                    if (!flag1){
                        mapView.getOverlayManager().remove(entry.getValue());
                        iterator.remove();
                    }
                }

                // Any earlier move that is still running is stopped before it is replaced, so the
                // old and new sets do not drive the same markers at once.
                if (moveAnimator != null && moveAnimator.isRunning())
                    moveAnimator.stop();

                // Turn towards the new position, drive there, then turn to the reported bearing
                moveAnimator = new AnimatorSet(AnimatorSet.AnimationMode.SEQUENTIALLY,
                        new AnimatorHolder<>(new MultiMoveAnimation(mapView, rotateDriverItems)).setDuration(1500).getAnimator(),
                        new AnimatorHolder<>(new BatchMoveAnimation(mapView, driverItems)).setDuration(7000).getAnimator(),
                        new AnimatorHolder<>(new MultiMoveAnimation(mapView, rotateToClientItems)).setDuration(1500).getAnimator());
                // The three steps take 1.5 s, 7 s and 1.5 s, so a full update animates for 10
                // seconds.
                moveAnimator.start();

                for (CarInfo car : cars){
                    // New cars appear at once at their reported position and bearing, without
                    // animation. A car whose minZoom is above zoomLevel is checked again on each
                    // later update.
                    if (!carMarkers.containsKey(car.getId()) && zoomLevel >= car.getMinZoom()) {
                        Marker marker = createMarker(mapView, car.getIconRes());
                        marker.setPosition(new GeoPoint(car.getLatitude(), car.getLongitude()));
                        marker.setRotation((float) car.getBearing());
                        marker.setEnabled(true);

                        carMarkers.put(car.getId(), marker);
                        mapView.getOverlayManager().add(marker);
                    }
                }
                this.cars = cars;
                // With flag true the camera stays where it is; with false it frames all car
                // markers.
                if (!flag) {
                    zoomToCars(mapView);
                }
            } else {
                // Markers, and the stored list, are cleared only when some markers exist.
                if (!carMarkers.isEmpty()) {
                    mapView.getOverlayManager().removeAll(carMarkers.values());
                    carMarkers.clear();
                    this.cars.clear();
                }
            }
        }
    }

    /**
     * Full redraw: removes every car marker, then adds one for each car in cars whose minZoom
     * zoomLevel reaches, and zooms to them unless flag is true. No zoom happens when no car
     * qualifies.
     */
    protected void showCarMarkers(MapView mapView, boolean flag) {
        if (!carMarkers.isEmpty()) {
            mapView.getOverlayManager().removeAll(carMarkers.values());
            carMarkers.clear();
        }

        if (cars != null) {
            for (CarInfo car : cars) {
                if (zoomLevel >= car.getMinZoom()) {
                    Marker marker = createMarker(mapView, car.getIconRes());
                    marker.setPosition(new GeoPoint(car.getLatitude(), car.getLongitude()));
                    marker.setRotation((float) car.getBearing());
                    marker.setEnabled(true);

                    carMarkers.put(car.getId(), marker);
                }
            }
        }

        if (carMarkers.size() > 0) {
            mapView.getOverlayManager().addAll(carMarkers.values());
            if (!flag) {
                zoomToCars(mapView);
            }
        }
    }

    /**
     * Works only when storage permission is granted and setupMap has run. Points come from info's
     * points or, when info has none, from the ride's routeEx addresses; any entry with a null or
     * 0.0 latitude or longitude is skipped.
     */
    protected void showRoute(MapView mapView, RouteInfo info) {
        if (hasStoragePermission()) {
            try {
                List<GeoPoint> points = new ArrayList<>();

                if (info != null && info.getPoints() != null && info.getPoints().size() > 0) {
                    for (RoutePoint point : info.getPoints()) {
                        if (point != null && point.getLatitude() != null && point.getLongitude() != null &&
                                point.getLatitude() != 0.0 && point.getLongitude() != 0.0)
                            points.add(new GeoPoint(point.getLatitude(), point.getLongitude()));
                    }
                } else if (ride != null && ride.routeEx != null && ride.routeEx.size() > 0) {
                    for (Address address : ride.routeEx) {
                        if (address != null && address.latitude != null && address.longitude != null &&
                                address.latitude != 0.0 && address.longitude != 0.0)
                            points.add(new GeoPoint(address.latitude, address.longitude));
                    }
                }

                showPoints(mapView, points);

                // The line is drawn only with at least two valid points, so showPoints has just
                // set both startPoint and endPoint; they are placed around the decoded polyline so
                // the line meets the first and last dots.
                if (info != null && !TextUtils.isEmpty(info.getPolyline()) && points.size() >= 2) {
                    List<GeoPoint> routePoints = new ArrayList<>();
                    if (startPoint != null)
                        routePoints.add(startPoint);

                    routePoints.addAll(CoordinateParser.parsePoints(info.getPolyline()));
                    if (endPoint != null)
                        routePoints.add(endPoint);

                    routeOverlay.setPoints(routePoints);
                    routeOverlay.setVisible(true);

                } else {
                    // With no polyline, or fewer than two points, the route line is hidden, not
                    // cleared.
                    routeOverlay.setVisible(false);
                }

                if (centerPoint == null)
                    dismissPush();

            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException raised while building points or decoding the
                // polyline is only logged; dots that are already placed stay on the map.
                AppLogger.error("com.priravik.priravik.activity", "BAD POINTS");
            }
        }
    }

    /**
     * Frames all car markers: the bounds start at extreme values and shrink to the smallest and
     * largest latitude and longitude among the markers.
     */
    protected void zoomToCars(MapView mapView) {
        if (carMarkers.isEmpty())
            return;

        double top = -Double.MAX_VALUE;
        double left = -Double.MAX_VALUE;
        double bottom = Double.MAX_VALUE;
        double right = Double.MAX_VALUE;

        for (Map.Entry<Long, Marker> entry : carMarkers.entrySet()) {
            Marker m = entry.getValue();
            GeoPoint position = m.getPosition();

            bottom = Math.min(bottom, position.getLatitude());
            right = Math.min(right, position.getLongitude());
            top = Math.max(top, position.getLatitude());
            left = Math.max(left, position.getLongitude());
        }

        // osmdroid's BoundingBox takes north, east, south, west, so top and left carry the largest
        // latitude and longitude and bottom and right the smallest. Cars at (55.70, 37.50) and
        // (55.80, 37.60) give 55.80, 37.60, 55.70, 37.50; false means the zoom is not animated.
        BoundingBox bbox = new BoundingBox(top, left, bottom, right);
        mapView.zoomToBoundingBox(bbox, false);
    }

    /**
     * Shows the loader view while the map is still hidden; does nothing if either view is null.
     */
    protected void showMapIfVisible(MapView mapView, View loader) {
        if (mapView != null && loader != null && mapView.getVisibility() != View.VISIBLE)
            loader.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the loader for the map when the map is not yet visible: hides the loader, then fades
     * the map from fully transparent to opaque over the platform's medium animation time.
     */
    protected void fadeInMap(final MapView mapView, View loader) {
        if (mapView != null && loader != null && mapView.getVisibility() != View.VISIBLE) {
            loader.setVisibility(View.INVISIBLE);

            mapView.setVisibility(View.VISIBLE);
            mapView.setAlpha(0f);
            mapView.animate()
                    .alpha(1f)
                    .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                        public void onAnimationCancel(Animator animation) {
                            mapView.setAlpha(1f);
                        }
                    })
                    .start();
        }
    }

    /**
     * Returns true while the loader view is visible, whatever the map's state; returns false if
     * either view is null.
     */
    protected boolean isMapVisible(MapView mapView, View loader) {
        return mapView != null && loader != null && loader.getVisibility() == View.VISIBLE;
    }
}
