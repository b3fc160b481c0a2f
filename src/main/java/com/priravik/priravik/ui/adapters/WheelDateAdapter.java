/*
 * Supplies the items of a wheel picker of days counted from a start calendar. Index 0 shows the
 * Today string, index 1 shows Tomorrow, and each later index shows the date that many days ahead,
 * formatted for the app's current language. The constructor clones the calendar and builds the
 * labels and format once, so a language change only takes effect with a new adapter. getItem
 * reuses a DayHolder stored in each view's tag and sets its text from getItemText.
 */
package com.priravik.priravik.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravik.priravik.typeface.FontManager;
import com.priravik.priravik.util.DateFormats;
import com.priravik.priravik.util.LanguageHandler;
import com.xantaxi.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelDateAdapter extends AbstractWheelTextAdapter {
    /**
     * The start day, held as a private clone. getItemText and getCalendar clone it again, so
     * adding days never moves it.
     */
    private Calendar calendar;
    /**
     * Used as given for the item count, with today at index 0.
     */
    private int daysCount;
    private String todayLabel;
    private String tomorrowLabel;
    private SimpleDateFormat dateFormat;

    private static class DayHolder {
        private final TextView label;

        private DayHolder(TextView label) {
            this.label = label;
        }
    }

    @Override
    public CharSequence getItemText(int index) {
        switch(index) {
            case 0:
                return this.todayLabel;
            case 1:
                return this.tomorrowLabel;
            default:
                // Example: index 5 gives the day five days after the start. Adding to DAY_OF_YEAR
                // carries over into the next month or year as needed.
                Calendar c1 = (Calendar)this.calendar.clone();
                c1.add(Calendar.DAY_OF_YEAR, index);
                Date date = c1.getTime();
                return String.format("%s", new Object[]{this.dateFormat.format(date)});
        }
    }

    @Override
    public int getItemsCount() {
        return this.daysCount;
    }

    public WheelDateAdapter(Context context, Calendar calendar, int daysCount) {
        super(context, R.layout.time_day);
        this.calendar = (Calendar)calendar.clone();
        this.daysCount = daysCount;
        this.setupDateFormat();
    }

    // Picks the day-and-month format that fits the current language
    private void setupDateFormat() {
        this.todayLabel = this.context.getString(R.string.Today);
        this.tomorrowLabel = this.context.getString(R.string.Tomorrow);
        String currentLanguage = LanguageHandler.Companion.getInstance().getCurrentLocale().getLanguage();
        byte formatType = -1;
        // Matches by hash first, then confirms each case with equals, so a hash match alone cannot
        // pick a format. Any other language leaves formatType at -1.
        switch(currentLanguage.hashCode()) {
            case 3121:
                if (currentLanguage.equals("ar")) {
                    formatType = 4;
                }
                break;
            case 3241:
                if (currentLanguage.equals("en")) {
                    formatType = 3;
                }
                break;
            case 3259:
                if (currentLanguage.equals("fa")) {
                    formatType = 1;
                }
                break;
            case 3414:
                if (currentLanguage.equals("ka")) {
                    formatType = 0;
                }
                break;
            case 3489:
                if (currentLanguage.equals("mn")) {
                    formatType = 5;
                }
                break;
            case 3699:
                if (currentLanguage.equals("tg")) {
                    formatType = 2;
                }
        }

        // ka, fa and tg use DateFormats subclasses given a copy of the calendar. en, ar and mn use
        // month-first "MMM d", and every other language uses day-first "d MMM", both in the
        // current locale.
        switch(formatType) {
            case 0:
                this.dateFormat = new DateFormats.KartuliDayAndMonthFormat(this.getCalendar(), this.context);
                break;
            case 1:
                this.dateFormat = new DateFormats.FarsiDayAndMonthFormat(this.getCalendar(), this.context);
                break;
            case 2:
                this.dateFormat = new DateFormats.TajikDayAndMonthFormat(this.getCalendar(), this.context);
                break;
            case 3:
            case 4:
            case 5:
                this.dateFormat = new SimpleDateFormat("MMM d", LanguageHandler.Companion.getInstance().getCurrentLocale());
                break;
            default:
                this.dateFormat = new SimpleDateFormat("d MMM", LanguageHandler.Companion.getInstance().getCurrentLocale());
        }

    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);
        com.priravik.priravik.ui.adapters.WheelDateAdapter.DayHolder holder;
        // The holder is cached in the tag under R.attr.holder_tag, so findViewById runs once per
        // view while the wheel recycles views.
        Object tag = view.getTag(R.attr.holder_tag);
        if(tag instanceof com.priravik.priravik.ui.adapters.WheelDateAdapter.DayHolder) {
            holder = (com.priravik.priravik.ui.adapters.WheelDateAdapter.DayHolder)tag;
        } else {
            holder = new com.priravik.priravik.ui.adapters.WheelDateAdapter.DayHolder((TextView)view.findViewById(R.id.MonthDay));
            view.setTag(R.attr.holder_tag, holder);
        }

        // The font is applied on every call, including for reused views.
        FontManager.applyRegularViews(new TextView[]{holder.label});
        holder.label.setText(this.getItemText(index));
        return view;
    }

    /**
     * Returns a clone, so callers, including the date formats built in setupDateFormat, cannot
     * shift the adapter's start day.
     */
    public Calendar getCalendar() {
        return (Calendar)this.calendar.clone();
    }

    @Override
    public void notifyDataChangedEvent() {
        super.notifyDataChangedEvent();
    }
}
