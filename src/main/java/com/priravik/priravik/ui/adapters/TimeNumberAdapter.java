/*
 * Supplies text rows to a wheel widget from a string array, giving every row the regular face and
 * one shared minimum width.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class TimeNumberAdapter extends AbstractWheelTextAdapter {

    private String[] items;
    /**
     * Returned by getItemsCount as the number of wheel rows and replaced by setItemCount.
     */
    private int selectedIndex;
    private float cachedWidth;

    public TimeNumberAdapter(Context context, String[] items, int selectedIndex) {
        super(context, R.layout.time_number);
        this.items = items;
        this.selectedIndex = selectedIndex;
        cachedWidth = -1;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);
        TextView textView = (TextView) view.findViewById(R.id.text);
        FontManager.applyRegularViews(textView);
        textView.setText(items[index]);

        // -1 means not measured yet. The width is measured once, from the widest of all items
        // including those beyond the shown count, then rounded up and raised to the view's minimum
        // width. Example: a widest item of 23.4 px becomes 24, then 30 if the minimum width is 30.
        if(cachedWidth == -1) {
            cachedWidth = measureMaxWidth(items, textView.getPaint());
            cachedWidth = (int) Math.ceil(cachedWidth);
            if (cachedWidth < textView.getMinimumWidth())
                cachedWidth = textView.getMinimumWidth();
        }

        // Every row gets this same minimum width, so all rows line up at one width.
        if (cachedWidth > 0)
            textView.setMinimumWidth((int) cachedWidth);

        return view;
    }

    @Override
    public int getItemsCount() {
        return selectedIndex;
    }

    public void setItemCount(int itemCount) {
        selectedIndex = itemCount;
    }

    private float measureMaxWidth(String[] items, Paint paint) {
        float maxWidth = 0;
        if (this.items != null) {
            for (String item : items) {
                if (maxWidth < paint.measureText(item)) {
                    maxWidth = paint.measureText(item);
                }
            }
        }
        return maxWidth;
    }

    @Override
    public void notifyDataChangedEvent() {
        super.notifyDataChangedEvent();
    }

    @Override
    protected CharSequence getItemText(int i) {
        // getItem sets each row's text itself, so the base class text hook returns an empty
        // string.
        return "";
    }
}
