/*
 * Adds a map view to the timed animation. cancel forgets the view before stopping, so any later
 * tick finds it null.
 */
package com.priravik.priravik.view.animation;

import org.osmdroid.views.MapView;

public abstract class MapAnimation extends TimedAnimation {

	private MapView mapView;

	public MapAnimation(MapView mapView) {
		setMapView(mapView);
	}

	@Override
	public void cancel() {
		setMapView(null);
		super.cancel();
	}

	protected void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	protected MapView getMapView() {
		return this.mapView;
	}
}
