/*
 * Renders each PriceInfo in a fixed array as a list row with a price and a description. Fonts are
 * applied only when a row view is first inflated. Recycled views are reused as they are, and only
 * their text and visibility are reset for the new item.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priravik.priravik.model.PriceInfo;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;
import ru.priravik.tools.ViewUtils;

public class OrderPaymentAdapter extends ArrayAdapter<PriceInfo> {

    private final LayoutInflater inflater;

    private Context context;

    public OrderPaymentAdapter(Context context, PriceInfo[] objects) {
        // Resource ids of 0 are passed because getView inflates its own layout and never uses
        // ArrayAdapter's default row.
        super(context, 0, 0, objects);

        inflater = LayoutInflater.from(context);

        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        TextView Price;
        TextView Description;

        if (view == null) {
            // If no inflater is held, this falls back to View.inflate with no parent.
            if (inflater == null) {
                view = View.inflate(context, R.layout.order_payment_item, null);
            } else {
                view = inflater.inflate(R.layout.order_payment_item, parent, false);
            }

            Price = (TextView) view.findViewById(R.id.Price);
            Description = (TextView) view.findViewById(R.id.Description);

            // The price view goes through applyFontRecursive and the description through
            // applyRegularViews, so FontManager treats the two differently.
            FontManager.applyFontRecursive(new View[]{Price});
            FontManager.applyRegularViews(Description);
        } else {
            Price = (TextView) view.findViewById(R.id.Price);
            Description = (TextView) view.findViewById(R.id.Description);
        }

        PriceInfo item = getItem(position);

        // A price of zero or less hides the price view as GONE, so it takes no space in the row.
        if (item.price > 0) {
            ViewUtils.setVisibility(Price, View.VISIBLE);
            Price.setText(item.priceString);
        } else {
            ViewUtils.setVisibility(Price, View.GONE);
        }
        if (TextUtils.isEmpty(item.description)) {
            Description.setText("");
            // An empty description is cleared and made INVISIBLE rather than GONE, so it still
            // keeps its space in the layout.
            ViewUtils.setVisibility(Description, View.INVISIBLE);
        } else {
            Description.setText(item.description);
            ViewUtils.setVisibility(Description, View.VISIBLE);
        }

        return view;
    }
}
