package com.priravik.priravik.view.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.concurrent.atomic.AtomicBoolean;

import org.osmdroid.a.a_2;
import org.osmdroid.e.c;

public class MarkerMoveAnimation extends MapAnimation {

	private AtomicBoolean centerMap;
	private org.osmdroid.f.a.b_2 marker;
	private a_2 startPoint;
	private a_2 endPoint;
	private Interpolator interpolator;

	public MarkerMoveAnimation(org.osmdroid.f.b_2 mapView, org.osmdroid.f.a.b_2 marker, a_2 startPoint, a_2 endPoint, boolean centerMap) {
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
					float v = interpolator.getInterpolation(fraction);
					a_2 startLocation = getStartPoint();
					a_2 endLocation = getEndPoint();
					if (startLocation != null && endLocation != null) {
						try {
							// Straight-line blend of the two coordinates. For example, v=0.5
							// between 10 and 20 gives 15.
							double lat = v * (endLocation.a() - startLocation.a()) + startLocation.a();
							double lng = v * (endLocation.b() - startLocation.b()) + startLocation.b();
							c newLocation = new c(lat, lng);

							org.osmdroid.f.b_2 mapView = getMapView();
							org.osmdroid.f.a.b_2 marker = getMarker();
							if (mapView != null && marker != null) {
								marker.a(newLocation);
								if (isCenterMap()) {
									// This recentres the map on every frame, but only when
									// centerMap is true.
									mapView.getController().b(newLocation);
								}
								mapView.invalidate();
							} else {
								// A marker or map that has been cleared turns the next tick into a
								// cancel.
								stop();
							}
						} catch (Exception e) {
							e.printStackTrace();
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
				// Removing the listener during the listener loop in BaseAnimation.stop could throw
				// ConcurrentModificationException, which the caller has to handle.
				removeListener(this);
			}

			@Override public void onEnd() {
				org.osmdroid.f.b_2 mapView = getMapView();
				org.osmdroid.f.a.b_2 marker = getMarker();
				a_2 endLocation = getEndPoint();
				if (mapView != null && marker != null && endLocation != null) {
					c newLocation = new c(endLocation.a(), endLocation.b());
					marker.a(newLocation);
					if (isCenterMap()) {
						mapView.getController().b(endLocation);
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

	public void setMarker(org.osmdroid.f.a.b_2 marker) {
		this.marker = marker;
	}

	public org.osmdroid.f.a.b_2 getMarker() {
		return this.marker;
	}

	public void setStartPoint(a_2 startPoint) {
		this.startPoint = startPoint;
	}

	public a_2 getStartPoint() {
		return this.startPoint;
	}

	public void setEndPoint(a_2 endPoint) {
		this.endPoint = endPoint;
	}

	public a_2 getEndPoint() {
		return this.endPoint;
	}

	protected void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	protected Interpolator getInterpolator() {
		return this.interpolator;
	}
}
