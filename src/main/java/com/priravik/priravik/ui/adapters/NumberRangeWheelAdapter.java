/*
 * Gives a wheel picker the numbers from minValue to maxValue inclusive, each shown zero-padded to
 * two digits in a time_number layout. The bounds can be taken from a Calendar's current hour or
 * set directly. The public notifyDataInvalidatedEvent lets callers refresh the wheel afterwards.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

import java.util.Calendar;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class NumberRangeWheelAdapter extends AbstractWheelTextAdapter {

    public int minValue;
    public int maxValue;

    public NumberRangeWheelAdapter(Context context, int minValue, int maxValue) {
        super(context, R.layout.time_number);

        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);
        TextView textView = (TextView) view.findViewById(R.id.text);
        FontManager.applyRegularViews(textView);

        textView.setText(getItemText(index));
        return view;
    }

    /**
     * Indexes count up from minValue: with min 9, index 3 shows "12", and index 0 shows "09".
     */
    @Override
    public CharSequence getItemText(int index) {
        return String.format("%02d", minValue + index);
    }

    /**
     * The count is inclusive, so 9 to 12 gives 4 items and equal bounds give 1.
     */
    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    public void updateFromCalendar(Calendar calendar, int nextHour) {
        setRange(calendar.get(Calendar.HOUR_OF_DAY), nextHour);
    }

    /**
     * Only the bounds are stored. The wheel is not notified, so the caller follows this with
     * notifyDataInvalidatedEvent.
     */
    public void setRange(int from, int to) {
        minValue = from;
        maxValue = to;
    }

    @Override
    public void notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent();
    }
}
