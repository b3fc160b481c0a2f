/*
 * Moves several markers together by starting one MarkerValueAnimation per item, each given the
 * item's marker, start value, end value and this animation's duration. Its own timed tick only
 * redraws the map while there are items, and stops the run once the map view or interpolator is
 * gone. Stopping also stops every child animation; canceling also drops the items and the map
 * view.
 */
package com.priravik.priravik.view.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class MultiMoveAnimation extends MapAnimation {

    private List<MultiMoveItem> items;
    private Interpolator interpolator;
    /**
     * Child animations created by start and stopped by stop; stop also empties the list.
     */
    private List<MarkerValueAnimation> activeAnimations = new ArrayList<MarkerValueAnimation>();

    public MultiMoveAnimation(org.osmdroid.views.MapView mapView, final List<MultiMoveItem> items) {
        super(mapView);
        setItems(items);
        setInterpolator(new LinearInterpolator());
        setTickRunnable(new Runnable() {
            @Override
            public void run() {
                // Determine interpolator fraction
                float fraction = (float) getElapsedTime() / getDuration();

                Interpolator interpolator = getInterpolator();
                if (interpolator != null) {
                    org.osmdroid.views.MapView mapView = getMapView();
                    if (mapView != null) {
                        // Redraws the map once per tick while there are items.
                        if (!getItems().isEmpty()) {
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
        synchronized (this) {
            for (MultiMoveItem item : getItems()) {
                try {
                    // Set the duration before calling start, since each child receives it here
                    // when it is created.
                    MarkerValueAnimation anim = new MarkerValueAnimation(getMapView(), item.marker, item.startValue, item.endValue, false);
                    anim.setDuration(getDuration());
                    activeAnimations.add(anim);
                    anim.start();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // BaseAnimation.start locks the same object; Java locks are reentrant, so this does
            // not block.
            super.start();
        }
    }

    @Override
    public void stop() {
        synchronized (this) {
            for (MarkerValueAnimation animation : activeAnimations) {
                animation.stop();
            }
            // Emptied after the children are stopped, so a later start begins with only the new
            // children.
            activeAnimations.clear();
            super.stop();
        }
    }

    @Override
    public void cancel() {
        // Items are cleared before the base cancel, so a tick that still runs finds none to redraw
        // for.
        setItems(null);
        super.cancel();
    }

    public List<MultiMoveItem> getItems() {
        if (items == null) {
            // A fresh empty list is returned when no items are held, so changes to it are lost.
            return new ArrayList<MultiMoveItem>();
        } else {
            return items;
        }
    }

    public void setItems(List<MultiMoveItem> items) {
        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList<MultiMoveItem>();
        }

        this.items.clear();

        if (items != null) {
            // Copies the references, so later changes to the caller's list do not affect this
            // animation.
            this.items.addAll(items);
        }
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public final static class MultiMoveItem {
        public org.osmdroid.views.overlay.Marker marker;
        public float startValue;
        public float endValue;

        public static MultiMoveItem create(org.osmdroid.views.overlay.Marker marker, float startValue, float endValue) {
            return new MultiMoveItem(marker, startValue, endValue);
        }

        private MultiMoveItem(org.osmdroid.views.overlay.Marker marker, float startValue, float endValue) {
            this.marker = marker;
            this.startValue = startValue;
            this.endValue = endValue;
        }
    }
}
