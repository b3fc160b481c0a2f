/*
 * Moves several markers at once from their start points to their end points over the animation's
 * duration, easing out along a decelerating curve. Each tick, run by the timed base class on the
 * main thread, places every marker at the same interpolated fraction of its own path and redraws
 * the map once. When time runs out, a one-shot listener snaps each marker exactly onto its end
 * point. Canceling drops the items and the map view, so nothing more is drawn.
 */
package com.priravik.priravik.view.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;

public class BatchMoveAnimation extends MapAnimation {
	/**
	 * Holds this animation's own copy of the caller's list; see setItems.
	 */
	private List<BatchMoveItem> items;
	private Interpolator interpolator;

	public BatchMoveAnimation(org.osmdroid.views.MapView mapView, List<BatchMoveItem> items) {
		super(mapView);
		setItems(items);
		setInterpolator(new DecelerateInterpolator());
		setTickRunnable(new Runnable() {
			@Override
			public void run() {
				// Determine interpolator fraction
				float fraction = (float)getElapsedTime() / getDuration();

				// Calculate progress
				Interpolator interpolator = getInterpolator();
				if (interpolator != null) {
					// Elapsed time is recorded after each tick, so this tick sees the previous
					// value: 0 on the first tick and at most the duration later, which keeps v
					// between 0 and 1.
					float v = interpolator.getInterpolation(fraction);
					org.osmdroid.views.MapView mapView = getMapView();
					if (mapView != null) {
						List<BatchMoveItem> items = getItems();
						for (BatchMoveItem item : items) {
							IGeoPoint startLocation = item.startPoint;
							IGeoPoint endLocation = item.endPoint;
							if (startLocation != null && endLocation != null) {
								try {
									// Example: start latitude 10, end 20 and v 0.5 give 15;
									// longitude is blended the same way.
									double lat = v * (endLocation.getLatitude() - startLocation.getLatitude()) + startLocation.getLatitude();
									double lng = v * (endLocation.getLongitude() - startLocation.getLongitude()) + startLocation.getLongitude();
									GeoPoint newLocation = new GeoPoint(lat, lng);
									item.marker.setPosition(newLocation);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						if (!items.isEmpty()) {
							mapView.invalidate();
						}
					} else {
						// With the map view gone after cancel, the animation stops instead of
						// drawing.
						stop();
					}
				} else {
					stop();
				}
			}
		});
	}

	@Override
	public void start() {
		// Add listener that puts the markers at their end points once finished
		addListener(new AnimationListenerAdapter() {
			@Override public void onCancel() {
				// Removes itself so these listeners do not pile up across repeated starts.
				removeListener(this);
			}

			@Override public void onEnd() {
				org.osmdroid.views.MapView mapView = getMapView();
				if (mapView != null) {
					List<BatchMoveItem> items = getItems();
					for (BatchMoveItem item : items) {
						// The last tick can stop short of the end, so each marker is placed
						// exactly on its end point here.
						if (item != null && item.marker != null && item.endPoint != null) {
							GeoPoint newLocation = new GeoPoint(item.endPoint.getLatitude(), item.endPoint.getLongitude());
							item.marker.setPosition(newLocation);
						}
					}

					if (!items.isEmpty()) {
						mapView.invalidate();
					}
				}

				removeListener(this);
			}
		});

		// Actual start
		super.start();
	}

	@Override
	public void cancel() {
		// Items are cleared first so a tick that still runs sees an empty list.
		setItems(null);
		super.cancel();
	}

	public List<BatchMoveItem> getItems() {
		if (this.items == null) {
			return new ArrayList<BatchMoveItem>();
		} else {
			return this.items;
		}
	}

	public void setItems(List<BatchMoveItem> items) {
		if (this.items != null) {
			this.items.clear();
		} else {
			this.items = new ArrayList<BatchMoveItem>();
		}

		// Copies the references, so later changes to the caller's list do not affect this
		// animation.
		this.items.clear();

		if (items != null) {
			this.items.addAll(items);
		}
	}

	protected void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	protected Interpolator getInterpolator() {
		return this.interpolator;
	}

	public final static class BatchMoveItem {
		public org.osmdroid.views.overlay.Marker marker;
		public IGeoPoint startPoint;
		public IGeoPoint endPoint;

		public static BatchMoveItem create(org.osmdroid.views.overlay.Marker marker, IGeoPoint startPoint, IGeoPoint endPoint) {
			return new BatchMoveItem(marker, startPoint, endPoint);
		}

		private BatchMoveItem(org.osmdroid.views.overlay.Marker marker, IGeoPoint startPoint, IGeoPoint endPoint) {
			this.marker = marker;
			this.startPoint = startPoint;
			this.endPoint = endPoint;
		}
	}
}
