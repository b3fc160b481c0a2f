/*
 * Shows a row of color circles built from color strings and marks the selected one. Each circle's
 * background GradientDrawable is tinted with Color.parseColor of its string. A tap reports the
 * color to the listener, stores it as selectedColor and refreshes every row. Binding compares each
 * string with selectedColor, so after the refresh the marker sits only on matching circles.
 */
package com.priravik.priravik.ui.adapters;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.xantaxi.android.R;

import java.util.List;

public class CircleColorAdapter extends RecyclerView.Adapter {

    /**
     * Strings in a form Color.parseColor accepts, such as "#FF0000". A null list yields zero
     * items.
     */
    private List<String> colors;
    private String selectedColor;
    private OnColorSelectedListener colorListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CircleHolder) holder, position);
    }

    public class CircleHolder extends RecyclerView.ViewHolder {
        ImageView selectionMarker;
        ImageView colorView;

        public CircleHolder(View view) {
            super(view);

            this.selectionMarker = (ImageView) view.findViewById(R.id.item_circle_selector);
            this.colorView = (ImageView) view.findViewById(R.id.item_circle);
        }
    }

    public CircleColorAdapter(List<String> colors, String selectedColor, OnColorSelectedListener listener) {
        this.colors = colors;
        this.selectedColor = selectedColor;
        this.colorListener = listener;
    }

    public CircleHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle, parent, false);
        return new CircleHolder(view);
    }

    /**
     * For a null or empty string, the tint and marker are left as the reused holder had them.
     */
    public void bindHolder(final CircleHolder holder, final int position) {
        final String color = colors.get(position);

        if (!TextUtils.isEmpty(color)) {
            // getCurrent returns the drawable for the current state. The cast needs that drawable
            // to be a GradientDrawable.
            Drawable d = holder.colorView.getBackground().getCurrent();
            ((GradientDrawable) d).setColor(Color.parseColor(color));
            if (selectedColor != null && color.equals(selectedColor)) {
                holder.selectionMarker.setVisibility(View.VISIBLE);
            } else {
                holder.selectionMarker.setVisibility(View.GONE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marker shows at once. notifyDataSetChanged then rebinds all rows, which
                // hides it on the previously selected circle.
                holder.selectionMarker.setVisibility(View.VISIBLE);
                colorListener.onColorSelected(color);
                selectedColor = color;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.size();
    }

    public interface OnColorSelectedListener {
        void onColorSelected(String selectedColor);
    }
}
