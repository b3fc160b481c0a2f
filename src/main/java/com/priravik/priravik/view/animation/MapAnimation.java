package com.priravik.priravik.view.animation;

import org.osmdroid.f.b_2;

/**
 * An animation tied to a map view. Cancelling it drops the map view, and the ticks then stop
 * themselves.
 */
public abstract class MapAnimation extends TimedAnimation {

	private b_2 mapView;

	public MapAnimation(b_2 mapView) {
		setMapView(mapView);
	}

	@Override
	public void cancel() {
		setMapView(null);
		super.cancel();
	}

	protected void setMapView(b_2 mapView) {
		this.mapView = mapView;
	}

	protected b_2 getMapView() {
		return this.mapView;
	}
}
