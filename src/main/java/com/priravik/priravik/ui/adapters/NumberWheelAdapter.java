/*
 * Supplies a wheel widget with decimal labels for every integer from minValue to maxValue
 * inclusive. getItem builds each label itself from minValue plus the index, while getItemText
 * returns an empty string.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

public class NumberWheelAdapter extends kankan.wheel.widget.adapters.AbstractWheelTextAdapter {

    private int minValue;
    private int maxValue;

    public NumberWheelAdapter(Context context, int minValue, int maxValue) {
        super(context, R.layout.time_number);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);

        TextView text = (TextView) view.findViewById(R.id.text);

        FontManager.applyRegularViews(text);

        // Index 0 shows minValue. With the range 1..12, index 4 shows "5".
        CharSequence textValue = String.format("%d", minValue + index);

        text.setText(textValue);

        return view;
    }

    @Override
    public int getItemsCount() {
        // This is an inclusive count, so the range 1..12 gives 12 items. A max below min gives
        // zero or a negative count.
        return maxValue - minValue + 1;
    }

    public void setRange(int minValue, int maxValue) {
        // Unlike MinuteWheelAdapter, the bounds are stored as given, with no step division.
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public void notifyDataChangedEvent() {
        super.notifyDataChangedEvent();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return "";
    }
}
