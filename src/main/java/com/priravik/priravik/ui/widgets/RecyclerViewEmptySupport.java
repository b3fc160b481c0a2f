/*
 * A RecyclerView that swaps in a separate empty view while its adapter has no items. setAdapter
 * registers an observer on the new adapter and, by default, runs the check at once. Only onChanged
 * is overridden, so the swap happens on full data-set change notifications. setEmptyView does not
 * trigger a check by itself; it takes effect on the next one.
 */
package com.priravik.priravik.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewEmptySupport extends RecyclerView {

    private View emptyView;

    public RecyclerViewEmptySupport(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {

            RecyclerView.Adapter adapter = getAdapter();

            // If there is no adapter or no empty view, visibility is left unchanged.
            if(adapter != null && emptyView != null) {

                // For example, a count of 0 shows the empty view and hides the list, and a count
                // of 3 does the reverse.
                if(adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    RecyclerViewEmptySupport.this.setVisibility(View.GONE);
                }
                else {
                    emptyView.setVisibility(View.GONE);
                    RecyclerViewEmptySupport.this.setVisibility(View.VISIBLE);
                }
            }

        }

    };

    @Override
    public void setAdapter(RecyclerView.Adapter newAdapter) {
        setAdapterWithEmptyCheck(newAdapter, true);
    }

    public void setAdapterWithEmptyCheck(RecyclerView.Adapter newAdapter, boolean newCheckEmpty) {

        super.setAdapter(newAdapter);

        if(newAdapter != null) {
            newAdapter.registerAdapterDataObserver(adapterObserver);
        }

        // Passing false skips the check now and leaves visibility as it is until the adapter next
        // calls notifyDataSetChanged.
        if(newCheckEmpty) {
            adapterObserver.onChanged();
        }

    }

    public void setEmptyView(View newEmptyView) {
        emptyView = newEmptyView;
    }

}
