/*
 * Shows a list of PayCommand entries in a RecyclerView, one text row per command, and hands a
 * tapped row's command to the listener given at construction. setItems replaces the backing list
 * and redraws every row. onCreateViewHolder and onBindViewHolder delegate to createHolder and
 * bindItem, which inflate the row layout and then fill in its text and click handler.
 */
package com.priravik.priravik.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.domain.ride.PayCommand;
import com.priravik.priravik.typeface.FontManager;
import com.priravik.priravik.ui.listeners.DebouncedClickListener;
import com.xantaxi.android.R;

import java.util.ArrayList;
import java.util.List;

public class KeyValueAdapter2 extends RecyclerView.Adapter {
    private List<PayCommand> items = new ArrayList<>();
    private OnKeyValueClickListener listener;

    public interface OnKeyValueClickListener {
        void onItemClick(PayCommand command);
    }

    public class KeyValueHolder extends RecyclerView.ViewHolder {
        private TextView valueView;

        public KeyValueHolder(View view) {
            super(view);

            valueView = (TextView) view.findViewById(R.id.text);

            FontManager.applyRegularViews(valueView);
        }
    }

    public KeyValueAdapter2(OnKeyValueClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<PayCommand> items) {
        if (items != null) {
            // The list is stored as given, not copied. A null list becomes an empty one, so
            // getItemCount and bindItem never see null.
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders here, so every holder
        // is a KeyValueHolder.
        bindItem((KeyValueHolder) holder, position);
    }

    public KeyValueHolder createHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_key_value, parent, false);
        return new KeyValueHolder(view);
    }

    public void bindItem(final KeyValueHolder holder, int position) {
        final PayCommand pc = items.get(position);

        holder.valueView.setText(pc.text);
        // A new listener is attached on each bind and replaces the previous one. It captures pc,
        // the command bound right now, so a recycled row always reports its current item rather
        // than an old one.
        holder.itemView.setOnClickListener(new DebouncedClickListener(1000L) {
            @Override
            public void onViewClick(View view) {
                listener.onItemClick(pc);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
