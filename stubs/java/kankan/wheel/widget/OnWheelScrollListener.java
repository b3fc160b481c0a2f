// Stand-in for android-wheel's OnWheelScrollListener (wheel picker fork, not served): brackets each user change.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
