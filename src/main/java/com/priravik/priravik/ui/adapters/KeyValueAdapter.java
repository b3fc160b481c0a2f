/*
 * Shows a list of KeyValue items as single text rows and passes a tapped row's item to the
 * listener. onCreateViewHolder and onBindViewHolder delegate to the public createHolder and
 * bindHolder, so a subclass can swap the row layout while keeping the binding. Any layout used
 * must contain a TextView with id text.
 */
package com.priravik.priravik.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.model.KeyValue;
import com.priravik.priravik.ui.listeners.DebouncedClickListener;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

import java.util.List;

public class KeyValueAdapter extends RecyclerView.Adapter {

    private OnKeyValueClickListener listener;
    private List<KeyValue> items;

    public interface OnKeyValueClickListener {
        void onItemClick(KeyValue keyValue);
    }

    public KeyValueAdapter(List<KeyValue> items, OnKeyValueClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((KeyValueHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    public KeyValueHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_key_value, parent, false);
        return new KeyValueHolder(view);
    }

    public void bindHolder(KeyValueHolder holder, int position) {
        final KeyValue item = items.get(position);

        // Only an item whose key is exactly "close" gets the bold face; the face is set on every
        // bind because holders are recycled between items.
        if("close".equals(item.key)) {
            FontManager.applyBoldViews(holder.valueView);
        } else {
            FontManager.applyRegularViews(holder.valueView);
        }

        holder.valueView.setText(item.value);
        // A new debounced listener is attached on each bind and captures this position's item, so
        // a recycled row reports its current item; 1000L is passed as the debounce interval.
        holder.itemView.setOnClickListener(new DebouncedClickListener(1000L) {
            @Override
            public void onViewClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    public class KeyValueHolder extends RecyclerView.ViewHolder {

        private TextView valueView;

        public KeyValueHolder(View itemView) {
            super(itemView);
            valueView = itemView.findViewById(R.id.text);
        }
    }
}
