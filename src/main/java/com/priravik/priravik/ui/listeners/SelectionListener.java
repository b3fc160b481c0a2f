/*
 * Callback for a picker that is either dismissed or returns two indices and a time.
 */
package com.priravik.priravik.ui.listeners;

public interface SelectionListener {
    void onCancel();

    void onSelected(int firstIndex, int secondIndex, int time);
}
