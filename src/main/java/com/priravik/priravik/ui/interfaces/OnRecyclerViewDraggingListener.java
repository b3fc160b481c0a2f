package com.priravik.priravik.ui.interfaces;

/**
 * Told whether a screen's content is scrolled away from its top, so the toolbar can be raised
 * above it (top true) or laid flat again (top false).
 */
public interface OnRecyclerViewDraggingListener {
    /**
     * Implementations receive only this flag, not the scroll offset.
     */
    void onDragged(boolean top);
}
