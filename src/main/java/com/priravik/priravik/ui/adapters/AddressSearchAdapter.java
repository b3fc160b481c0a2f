/*
 * Feeds a RecyclerView with one row per address, followed by a single trailing row for picking the
 * address on the map. The view type depends on position alone, so the list size decides where the
 * map row sits, and the click handlers and onBindViewHolder all look rows up through the shared
 * items list. setData replaces the list contents, selected index and query, then refreshes all
 * rows. Address rows show a title formatted against the query, an optional subtitle, and a
 * coloured initial badge when the address has a marker colour.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.model.Address;
import com.priravik.priravik.util.AddressFormatter;
import com.priravik.priravik.util.PriravikUtils;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

import java.util.ArrayList;

import ru.priravik.tools.ViewUtils;

public class AddressSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ADDRESS_TYPE = 0;
    private static final int SEARCH_ON_MAP_TYPE = 1;

    private Context context;
    /**
     * Passed unchanged to PriravikUtils.formatAddressForOrder for each address row.
     */
    private Integer selectedIndex;
    private ArrayList<Address> items;
    private String query;
    private OnAddressClickListener listener;

    public AddressSearchAdapter(Context context, Integer selectedIndex, ArrayList<Address> items, OnAddressClickListener listener) {
        this.context = context;
        // The adapter starts with an empty query.
        this.setData(selectedIndex, items, "");
        this.listener = listener;
    }

    public void setData(Integer selectedIndex, ArrayList<Address> items, String query) {
        // The list object is created once and reused; later calls clear and refill it, so the
        // caller's list is copied, not kept.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        // A null items argument keeps the previous rows while still updating the index and the
        // query.
        if(items != null){
            this.items.clear();
            this.items.addAll(items);
        }
        this.selectedIndex = selectedIndex;
        this.query = query;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = items == null ? 0 : items.size();
        // The extra row is the map row. Example: three addresses give a count of four, and
        // position 3 is the map row.
        return count + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than ADDRESS_TYPE builds the map row.
        if(viewType != ADDRESS_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_on_map, parent, false);

            final SearchItemHolder holder = new SearchItemHolder(view);

            //noinspection Convert2Lambda
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (items != null && items.size() > pos) {
                    } else {
                        // The map row reports a null address to the listener.
                        listener.onAddressClick(null, true);
                    }
                }
            });
            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_on_map, parent, false);

            final AddressItemHolder holder = new AddressItemHolder(view);

            //noinspection Convert2Lambda
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    // -1 is RecyclerView's NO_POSITION, which a holder reports when it is no
                    // longer bound.
                    if (pos != -1 && pos < items.size()) {
                        listener.onAddressClick(items.get(pos), true);
                    }
                }
            });

            return holder;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch(getItemViewType(position)) {

            case SEARCH_ON_MAP_TYPE: {
                final SearchItemHolder item = (SearchItemHolder) holder;
                item.titleView.setText(R.string.select_address_on_map);
                item.titleView.setGravity(Gravity.CENTER);
                break;
            }
            case ADDRESS_TYPE: {
                final AddressItemHolder item = (AddressItemHolder) holder;

                final Address address = items.get(position);
                if (address == null)
                    return;

                // pair.first becomes the title and pair.second the subtitle; the three false flags
                // are passed as they stand.
                Pair<String, String> pair = PriravikUtils.formatAddressForOrder(address, selectedIndex, context.getString(R.string.street), false, false, false);

                String title = TextUtils.isEmpty(pair.first) ? "" : pair.first;
                item.titleView.setText(AddressFormatter.Companion.formatAddress(title, this.query));

                // An empty subtitle hides its view rather than leaving a blank line.
                ViewUtils.setVisibility(item.subtitleView, TextUtils.isEmpty(pair.second) ? View.GONE : View.VISIBLE);
                String subtitle = TextUtils.isEmpty(pair.second) ? "" : pair.second;
                item.subtitleView.setText(subtitle);

                if (!TextUtils.isEmpty(address.markerColor)) {
                    ViewUtils.setVisibility(item.iconView, View.VISIBLE);
                    ((GradientDrawable)item.iconView.getBackground().getCurrent()).setColor(Color.parseColor(address.markerColor));
                    String iconText = TextUtils.isEmpty(pair.first) ? "" : String.valueOf(pair.first.charAt(0)).toUpperCase();
                    item.iconView.setText(iconText);
                } else {
                    ViewUtils.setVisibility(item.iconView, View.GONE);
                }

                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with two addresses, positions 0 and 1 are ADDRESS_TYPE and position 2 is
        // SEARCH_ON_MAP_TYPE; a null list makes position 0 the map row.
        return items != null && items.size() > position ? ADDRESS_TYPE : SEARCH_ON_MAP_TYPE;
    }

    public interface OnAddressClickListener {
        /**
         * Both row types pass true for onLastPosition.
         */
        void onAddressClick(Address address, boolean onLastPosition);
    }

    class AddressItemHolder extends RecyclerView.ViewHolder {

        private TextView iconView;
        private TextView titleView;
        private TextView subtitleView;

        AddressItemHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.icon_item_autocomplete);
            titleView = itemView.findViewById(R.id.title_item_autocomplete);
            subtitleView = itemView.findViewById(R.id.subtitle_item_autocomplete);

            // Fonts are set once, when the holder is created, not on each bind.
            FontManager.applyRegularViews(titleView, subtitleView, iconView);
        }
    }

    class SearchItemHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        SearchItemHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title_item_autocomplete);
            FontManager.applyRegularViews(titleView);
        }
    }



}
