package com.priravik.priravik.view.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Turns a marker from one bearing to another the short way round, so 350 to 10 turns 20 degrees
 * through north. The map is redrawn on each frame only when asked; a batch that redraws the map
 * itself passes false.
 */
public class MarkerValueAnimation extends MapAnimation {

	private org.osmdroid.views.overlay.Marker marker;
	private float startValue;
	private float delta;
	private boolean invalidateMap;
	private Interpolator interpolator;

	/**
	 * E.g. 350 to 10: (-340 % 360 + 540) % 360 - 180 = 200 - 180 = 20. The +540 keeps the sum
	 * positive, since Java's % keeps the dividend's sign.
	 */
	public MarkerValueAnimation(org.osmdroid.views.MapView mapView, org.osmdroid.views.overlay.Marker marker, float startValue, float endValue, boolean invalidateMap) {
		super(mapView);
		this.marker = marker;
		this.startValue = startValue;
		// The difference is brought into -180..180, so the turn never goes the long way round.
		this.delta = ((endValue - startValue) % 360 + 540) % 360 - 180;
		this.invalidateMap = invalidateMap;
		this.interpolator = new LinearInterpolator();
		setTickRunnable(new Runnable() {
			@Override
			public void run() {
				// The fraction is capped at 1, so a frame that comes late does not turn past the
				// end bearing.
				float fraction = (float) getElapsedTime() / getDuration();
				if (!applyValue(interpolator.getInterpolation(Math.min(fraction, 1f)))) {
					// The marker or map is gone, and stopping ends the ticks.
					stop();
				}
			}
		});
	}

	/**
	 * The size of the turn in degrees, from 0 to 180.
	 */
	public float getAngle() {
		return Math.abs(delta);
	}

	@Override
	public void start() {
		// Add listener that leaves the marker at its end value once finished
		addListener(new AnimationListenerAdapter() {
			// Every start adds a new listener, and it removes itself on end or cancel, so repeated
			// starts do not pile them up.
			@Override public void onCancel() {
				removeListener(this);
			}

			@Override public void onEnd() {
				applyValue(1f);
				removeListener(this);
			}
		});

		// Actual start
		super.start();
	}

	@Override
	public void cancel() {
		// With the marker cleared, applyValue returns false, so a later tick or the end listener
		// no longer rotates it.
		marker = null;
		super.cancel();
	}

	/**
	 * Returns false once the marker or the map is gone.
	 */
	private boolean applyValue(float v) {
		org.osmdroid.views.MapView mapView = getMapView();
		org.osmdroid.views.overlay.Marker marker = this.marker;
		if (mapView == null || marker == null) {
			return false;
		}
		// The bearing is brought back into 0..360: 350 plus a turn of 20 gives 370, which is set
		// as 10.
		marker.setRotation(((startValue + v * delta) % 360 + 360) % 360);
		if (invalidateMap) {
			mapView.invalidate();
		}
		return true;
	}
}
