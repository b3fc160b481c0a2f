package com.priravik.priravik.view.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.a.a_2;
import org.osmdroid.e.c;

/**
 * Moves several markers together along straight lines, with deceleration, and redraws the map once
 * per frame.
 */
public class BatchMoveAnimation extends MapAnimation {
	private List<BatchMoveItem> items;
	private Interpolator interpolator;

	public BatchMoveAnimation(org.osmdroid.f.b_2 mapView, List<BatchMoveItem> items) {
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
					float v = interpolator.getInterpolation(fraction);
					org.osmdroid.f.b_2 mapView = getMapView();
					if (mapView != null) {
						// This is the live list. setItems clears it, so a cancel made during a
						// tick empties it.
						List<BatchMoveItem> items = getItems();
						for (BatchMoveItem item : items) {
							a_2 startLocation = item.startPoint;
							a_2 endLocation = item.endPoint;
							if (startLocation != null && endLocation != null) {
								try {
									double lat = v * (endLocation.a() - startLocation.a()) + startLocation.a();
									double lng = v * (endLocation.b() - startLocation.b()) + startLocation.b();
									c newLocation = new c(lat, lng);
									// A null marker throws here. The exception is caught and
									// logged, and the other markers still move.
									item.marker.a(newLocation);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						if (!items.isEmpty()) {
							mapView.invalidate();
						}
					} else {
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
				removeListener(this);
			}

			@Override public void onEnd() {
				org.osmdroid.f.b_2 mapView = getMapView();
				if (mapView != null) {
					List<BatchMoveItem> items = getItems();
					for (BatchMoveItem item : items) {
						if (item != null && item.marker != null && item.endPoint != null) {
							c newLocation = new c(item.endPoint.a(), item.endPoint.b());
							item.marker.a(newLocation);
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
		// The list is cleared before the copy is made, so passing this animation's own list in
		// would leave it empty.
		if (this.items != null) {
			this.items.clear();
		} else {
			this.items = new ArrayList<BatchMoveItem>();
		}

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
		public org.osmdroid.f.a.b_2 marker;
		public a_2 startPoint;
		public a_2 endPoint;

		public static BatchMoveItem create(org.osmdroid.f.a.b_2 marker, a_2 startPoint, a_2 endPoint) {
			return new BatchMoveItem(marker, startPoint, endPoint);
		}

		private BatchMoveItem(org.osmdroid.f.a.b_2 marker, a_2 startPoint, a_2 endPoint) {
			this.marker = marker;
			this.startPoint = startPoint;
			this.endPoint = endPoint;
		}
	}
}
