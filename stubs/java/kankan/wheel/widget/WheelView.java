// Stand-in for android-wheel's WheelView (wheel picker fork, not served): a column of visibleItems adapter rows centred on the current item; drag, or tap a row, to change it.
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setCurrentItem(currentItem);
        }

        @Override
        public void onInvalidated() {
            setCurrentItem(currentItem);
        }
    };
    private final Paint borderPaint = new Paint();
    private final int touchSlop;
    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean disableRightBorder;
    private boolean scrolling;
    private boolean dragged;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        borderPaint.setColor(0x33000000);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataObserver);
        removeAllViews();
        setCurrentItem(currentItem);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        showItems();
    }

    public void setDisableRightBorder(boolean disable) {
        disableRightBorder = disable;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects [index] (kept within the adapter's items); a change is reported to the changing listeners. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // Here an index outside the items is clamped to the first or last one, and an empty
        // adapter sets 0; the library's non-cyclic WheelView ignores such an index and keeps its
        // current item.
        int item = Math.max(0, Math.min(index, count - 1));
        int old = currentItem;
        currentItem = item;
        showItems();
        if (old != item) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, item);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    // One row per visible position; rows outside the items keep their place but are not shown.
    private void showItems() {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int half = visibleItems / 2;
        int rows = count > 0 ? 2 * half + 1 : 0;
        while (getChildCount() > rows) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < rows; i++) {
            int index = currentItem - half + i;
            boolean shown = index >= 0 && index < count;
            View cached = i < getChildCount() ? getChildAt(i) : null;
            View row = adapter.getItem(shown ? index : currentItem, cached, this);
            row.setVisibility(shown ? VISIBLE : INVISIBLE);
            row.setAlpha(i == half ? 1f : 0.4f);
            if (row != cached) {
                if (cached != null) {
                    removeViewAt(i);
                }
                addView(row, i);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || !isEnabled() || getChildCount() == 0) {
            return false;
        }
        float rowHeight = getHeight() / (float) getChildCount();
        // This stub moves only by whole rows, with no fling or smooth scroll, unlike the library,
        // which scrolls the wheel continuously and settles on the nearest item.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // dragging up by one row brings the next item to the centre
                dragged |= Math.abs(lastY - event.getY()) > touchSlop;
                int rows = rowHeight > 0 ? (int) ((lastY - event.getY()) / rowHeight) : 0;
                if (rows != 0) {
                    lastY -= rows * rowHeight;
                    moveBy(rows);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged && rowHeight > 0) {
                    moveBy((int) (event.getY() / rowHeight) - getChildCount() / 2);
                }
                finishScrolling();
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishScrolling();
                return true;
            default:
                return true;
        }
    }

    private void moveBy(int rows) {
        if (rows == 0) {
            return;
        }
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
        setCurrentItem(currentItem + rows);
    }

    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!disableRightBorder) {
            canvas.drawRect(getWidth() - 1, 0, getWidth(), getHeight(), borderPaint);
        }
    }
}
