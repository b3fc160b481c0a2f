/*
 * Supplies a wheel widget with two-digit minute labels spaced by a fixed step. setRange converts
 * minute bounds into step indexes, getItemsCount counts those indexes inclusively, and getItemText
 * maps an index back to minutes. The step must therefore be set before setRange runs, which the
 * constructor does.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

import java.util.Calendar;

public class MinuteWheelAdapter extends kankan.wheel.widget.adapters.AbstractWheelTextAdapter {

    public int step;
    public int minValue;
    public int maxValue;

    public MinuteWheelAdapter(Context context, int minValue, int maxValue, int step) {
        super(context, R.layout.time_number);
        this.step = step;
        setRange(minValue, maxValue);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);

        TextView text = (TextView) view.findViewById(R.id.text);

        FontManager.applyRegularViews(text);

        CharSequence textValue = getItemText(index);

        text.setText(textValue);

        return view;
    }

    @Override
    public int getItemsCount() {
        // This is an inclusive count of step indexes. With step 5 and the range 10..55, the
        // indexes are 2..11, which gives 10 items.
        return maxValue - minValue + 1;
    }

    public void setMinutes(Calendar today, int maxValue) {
        int minute = today.get(Calendar.MINUTE);
        // The lower bound is the calendar's current minute, rounded down to a step by setRange.
        // For example, minute 37 with step 5 becomes index 7, which is shown as "35".
        setRange(minute, maxValue);
    }

    // Bounds are stored as step indexes, not as minutes
    public void setRange(int minValue, int maxValue) {
        // Integer division rounds down, so 59 with step 5 becomes index 11 (label "55"). A step of
        // 0 throws ArithmeticException here.
        this.minValue = minValue / step;
        this.maxValue = maxValue / step;
    }

    @Override
    public void notifyDataChangedEvent() {
        super.notifyDataChangedEvent();
    }

    @Override
    public CharSequence getItemText(int index) {
        // Index 0 maps to minValue. With minValue 2 and step 5, index 3 gives (2+3)*5 = 25, which
        // is shown as "25". Values below 10 get a leading zero, so 5 is shown as "05".
        int textValue = minValue + index;
        textValue *= step;
        return String.format("%02d", textValue);
    }
}
