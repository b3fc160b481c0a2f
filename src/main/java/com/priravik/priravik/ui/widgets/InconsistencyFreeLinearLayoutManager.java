/*
 * Linear layout manager that catches an IndexOutOfBoundsException thrown during a layout pass and
 * logs it, so the RecyclerView does not crash.
 */
package com.priravik.priravik.ui.widgets;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class InconsistencyFreeLinearLayoutManager extends LinearLayoutManager {

    public InconsistencyFreeLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
