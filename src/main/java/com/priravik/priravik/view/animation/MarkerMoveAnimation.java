/*
 * Moves one marker in a straight line of latitude and longitude from a start point to an end point
 * at constant speed, optionally keeping the map centered on it. The timed base class runs the tick
 * about every 16 ms on the main thread, and each tick sets the marker's position from the elapsed
 * fraction and redraws. A listener added on each start snaps the marker to the end point when time
 * runs out. A missing map or marker, or any failure during a tick, stops the animation.
 */
package com.priravik.priravik.view.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.concurrent.atomic.AtomicBoolean;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;

public class MarkerMoveAnimation extends MapAnimation {

	/**
	 * Kept in an AtomicBoolean so it can be changed from another thread while ticks read it.
	 */
	private AtomicBoolean centerMap;
	private org.osmdroid.views.overlay.Marker marker;
	private IGeoPoint startPoint;
	private IGeoPoint endPoint;
	private Interpolator interpolator;

	public MarkerMoveAnimation(org.osmdroid.views.MapView mapView, org.osmdroid.views.overlay.Marker marker, IGeoPoint startPoint, IGeoPoint endPoint, boolean centerMap) {
		super(mapView);
		setMarker(marker);
		setStartPoint(startPoint);
		setEndPoint(endPoint);
		setCenterMap(centerMap);
		setInterpolator(new LinearInterpolator());
		setTickRunnable(new Runnable() {
			@Override
			public void run() {
				// Determine interpolator fraction
				float fraction = (float)getElapsedTime() / getDuration();

				// Calculate progress
				Interpolator interpolator = getInterpolator();
				if (interpolator != null) {
					// With the linear interpolator v equals the fraction; the fraction uses the
					// elapsed time recorded after the previous tick, so the first tick places the
					// marker at the start point.
					float v = interpolator.getInterpolation(fraction);
					IGeoPoint startLocation = getStartPoint();
					IGeoPoint endLocation = getEndPoint();
					if (startLocation != null && endLocation != null) {
						try {
							// Example: from latitude 50 to 52 at v 0.25 gives 50.5.
							double lat = v * (endLocation.getLatitude() - startLocation.getLatitude()) + startLocation.getLatitude();
							double lng = v * (endLocation.getLongitude() - startLocation.getLongitude()) + startLocation.getLongitude();
							GeoPoint newLocation = new GeoPoint(lat, lng);

							org.osmdroid.views.MapView mapView = getMapView();
							org.osmdroid.views.overlay.Marker marker = getMarker();
							if (mapView != null && marker != null) {
								marker.setPosition(newLocation);
								if (isCenterMap()) {
									// Centering on every tick keeps the marker in the middle of
									// the map while it moves.
									mapView.getController().setCenter(newLocation);
								}
								mapView.invalidate();
							} else {
								// After cancel the marker is null, so the next tick ends the
								// animation here.
								stop();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// stop reports onCancel, so the end-point snap in onEnd does not run
							// after a failure.
							stop();
						}
					}
				} else {
					stop();
				}
			}
		});
	}

	@Override
	public void start() {
		// Add listener that puts the marker at its end point once finished
		addListener(new AnimationListenerAdapter() {
			@Override public void onCancel() {
				// Listeners are called from a copy of the list, so removing this one here is safe.
				removeListener(this);
			}

			@Override public void onEnd() {
				org.osmdroid.views.MapView mapView = getMapView();
				org.osmdroid.views.overlay.Marker marker = getMarker();
				IGeoPoint endLocation = getEndPoint();
				// Snaps to the exact end point, since the last tick may fall short of it.
				if (mapView != null && marker != null && endLocation != null) {
					GeoPoint newLocation = new GeoPoint(endLocation.getLatitude(), endLocation.getLongitude());
					marker.setPosition(newLocation);
					if (isCenterMap()) {
						mapView.getController().setCenter(endLocation);
					}
					mapView.invalidate();
				}
				removeListener(this);
			}
		});

		// Actual start
		super.start();
	}

	@Override
	public void cancel() {
		// Dropping the marker before the base cancel keeps any pending tick from moving it.
		setMarker(null);
		super.cancel();
	}

	public void setCenterMap(boolean centerMap) {
		if (this.centerMap == null) {
			this.centerMap = new AtomicBoolean(centerMap);
		} else {
			this.centerMap.set(centerMap);
		}
	}

	public boolean isCenterMap() {
		return this.centerMap != null && this.centerMap.get();
	}

	public void setMarker(org.osmdroid.views.overlay.Marker marker) {
		this.marker = marker;
	}

	public org.osmdroid.views.overlay.Marker getMarker() {
		return this.marker;
	}

	public void setStartPoint(IGeoPoint startPoint) {
		this.startPoint = startPoint;
	}

	public IGeoPoint getStartPoint() {
		return this.startPoint;
	}

	public void setEndPoint(IGeoPoint endPoint) {
		this.endPoint = endPoint;
	}

	public IGeoPoint getEndPoint() {
		return this.endPoint;
	}

	protected void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	protected Interpolator getInterpolator() {
		return this.interpolator;
	}
}
