/*
 * Extends an osmdroid MapView to report when a touch interaction starts and ends, taps converted
 * to geographic points, and a coarse stream of touch actions. On DOWN it cancels any pending end
 * check, records where and when the touch began, and reports a start. On UP or CANCEL it sets the
 * endingUserInteraction flag and polls through the handler until the map stops animating and
 * scrolling. Only then does it check for a tap and report the end. The flag is shared between
 * dispatchTouchEvent and the posted runnable.
 */
package com.priravik.priravik.ui.widgets;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;

public class TouchDetectMapView extends MapView {
    public enum TouchAction {
        MOVE, DOWN, UP, STUB
    }

    public interface UserInteractionListener {
        void onUserInteractionStart();
        void onUserInteractionEnd();
        void onTap(IGeoPoint pt);
    }

    private UserInteractionListener userInteractionListener;

    private OnTouchActionListener touchListener;
    /**
     * This overloads View.setOnTouchListener with a different parameter type; it does not replace
     * it.
     */
    public void setOnTouchListener(OnTouchActionListener listener) {
        touchListener = listener;
    }

    public void setOnUserInteractionListener(UserInteractionListener userInteractionListener) {
        this.userInteractionListener = userInteractionListener;
    }

    /**
     * A Handler created without a Looper is bound to the constructing thread, so the polling
     * runnable runs on that same thread.
     */
    private Handler handler = new Handler();
    private long downTime;
    private float downX, downY;
    private boolean endingUserInteraction;

    public TouchDetectMapView(Context context) {
        super(context);

        setEndingUserInteraction(false);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        TouchAction action = TouchAction.STUB;
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                action = TouchAction.DOWN;
                // The down time and position are recorded only when an interaction listener is
                // set, and tap detection uses them later.
                if(userInteractionListener != null) {
                    // Dropping every pending poll stops the previous gesture's end check from
                    // firing after this new touch.
                    handler.removeCallbacksAndMessages(null);
                    downTime = event.getEventTime();
                    downX = event.getX();
                    downY = event.getY();

                    // If the flag is still set, the previous gesture never reported its end. It is
                    // reported now, before the new start, so start and end calls stay paired.
                    if(isEndingUserInteraction()) {
                        setEndingUserInteraction(false);
                        userInteractionListener.onUserInteractionEnd();
                        userInteractionListener.onUserInteractionStart();
                    } else {
                        userInteractionListener.onUserInteractionStart();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                action = TouchAction.MOVE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                action = TouchAction.UP;

                // The flag is set before the poll is posted; a DOWN that arrives first clears it,
                // and the runnable then does nothing.
                setEndingUserInteraction(true);

                final long startTime = System.currentTimeMillis();
                final long upTime = event.getEventTime();
                final float upX = event.getX();
                final float upY = event.getY();

                // waits until the map scroll has settled before ending the interaction
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(isEndingUserInteraction()) {
                            // While the map is animating, polling continues every 100 ms with no
                            // time limit.
                            if(!isAnimating()) {
                                // Polling also continues while the scroller runs, but only up to
                                // its duration measured from the UP. For example, with a 250 ms
                                // duration the runs at about 0, 100 and 200 ms keep waiting, and
                                // the run at about 300 ms force-finishes.
                                if(!getScroller().isFinished() && (System.currentTimeMillis() - startTime) <= getScroller().getDuration()) {
                                    handler.postDelayed(this, 100);
                                }
                                else {
                                    // Force-finishing stops any remaining fling, so the map does
                                    // not move after the end is reported.
                                    getScroller().forceFinished(true);
                                    setEndingUserInteraction(false);

                                    if (userInteractionListener != null) {
                                        // A tap means the finger lifted within 250 ms and inside a
                                        // 30-pixel half-width square around the down point.
                                        if (isTap(downTime, downX, downY, upTime, upX, upY, 30, 250)) {
                                            Projection projection = getProjection();
                                            if(projection != null) {
                                                // The up position is truncated to whole pixels and
                                                // converted to a geographic point with the current
                                                // projection.
                                                userInteractionListener.onTap(projection.fromPixels((int)upX, (int)upY));
                                            }
                                        }

                                        userInteractionListener.onUserInteractionEnd();
                                    }
                                }
                            } else {
                                handler.postDelayed(this, 100);
                            }
                        } else {
                            // The gesture has already ended; nothing is left to wait for.
                        }
                    }
                });
                break;
        }
        // STUB covers other actions, such as a second pointer, and these are not forwarded. The
        // touch listener fires whether or not an interaction listener is set.
        if (action != TouchAction.STUB && touchListener != null) {
            touchListener.onTouchAction(action);
        }
        // Every event still reaches MapView, so panning and zooming work as usual.
        return super.dispatchTouchEvent(event);
    }

    public interface OnTouchActionListener {
        void onTouchAction(TouchAction touchAction);
    }

    private void setEndingUserInteraction(boolean endingUserInteraction) {
        this.endingUserInteraction = endingUserInteraction;
    }
    private boolean isEndingUserInteraction() {
        return endingUserInteraction;
    }

    private boolean isTap(long downTime, float downX, float downY, long upTime, float upX, float upY, int radius, int maxDuration) {
        // The square spans 2 × radius on each side. For radius 30 and a down at (100, 100), an up
        // at (120, 95) after 200 ms is a tap, while the same up after 300 ms is not.
        RectF rect = new RectF(downX - radius, downY - radius, downX + radius, downY + radius);
        if (upTime - downTime > maxDuration) {
            return false;
        }
        return rect.contains(upX, upY);
    }
}
