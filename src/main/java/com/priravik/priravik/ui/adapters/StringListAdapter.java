/*
 * Shows each string as a single text row, both in the list and in the drop-down, and reuses the
 * cached TextView when one is passed in.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

import java.util.List;

public class StringListAdapter extends InflatingArrayAdapter<String> {

    public StringListAdapter(Context context, List<String> objects) {
        super(context, objects, false);
    }

    /**
     * A null string shows as empty text, so a reused view never keeps its old label. The regular
     * font is applied on every call.
     */
    @Override
    protected View createView(int position, View cachedView, ViewGroup parent) {
        TextView view;
        if (cachedView == null) {
            view = (TextView) inflater.inflate(R.layout.simple_list_item_medium_1, parent, false);
        } else {
            view = (TextView) cachedView;
        }
        FontManager.applyRegularViews(view);
        String item = getItem(position);
        view.setText(item != null ? item : "");

        return view;
    }

    @Override
    protected View createDropDownView(int position, View cachedView, ViewGroup parent) {
        return createView(position, cachedView, parent);
    }
}
