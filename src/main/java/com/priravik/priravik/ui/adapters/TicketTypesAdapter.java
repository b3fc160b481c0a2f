/*
 * Uses the same list, binding and click handling as KeyValueAdapter, but inflates rows from
 * item_ticket_types; that layout must contain the TextView with id text that KeyValueHolder looks
 * up.
 */
package com.priravik.priravik.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.model.KeyValue;
import com.xantaxi.android.R;

import java.util.List;

public class TicketTypesAdapter extends KeyValueAdapter {

    /**
     * Delegates just as the parent does; the createHolder override below decides the layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TicketTypesAdapter(List<KeyValue> items, OnKeyValueClickListener listener) {
        super(items, listener);
    }

    @Override
    public KeyValueHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_types, parent, false);
        return new KeyValueHolder(view);
    }
}
