package com.priravik.priravik.ui.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * Защита от повторного нажатия в течение указанного интервала.
 * Если с предыдущего обработанного нажатия прошло больше интервала,
 * то вызывается {@link #onViewClick(View v)}, иначе - вызов игнорируется.
 */

public abstract class DebouncedClickListener extends ViewClickListener {
    private final long interval;
    /**
     * Null until the first accepted click, so the first click always passes.
     */
    private Long lastClickTime;

    public DebouncedClickListener(long durationMillis) {
        interval = durationMillis;
    }

    @Override
    public void onClick(View v) {
        // uptimeMillis is monotonic, so changing the wall clock cannot block or release clicks.
        final long now = SystemClock.uptimeMillis();
        // Strictly greater: a click exactly interval ms after the last accepted one is ignored.
        // Ignored clicks do not reset the timer, so it is measured from the last accepted click.
        if (lastClickTime == null || (now - lastClickTime) > interval) {
            lastClickTime = now;
            onViewClick(v);
        }
    }
}
