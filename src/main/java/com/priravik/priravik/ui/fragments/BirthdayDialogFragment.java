/*
 * Lets the user pick a birth date on three wheels and hands it to the hosting activity's
 * SelectionListener as a Gregorian year, a 1-based month and a day. The date lives in
 * selectedYear, selectedMonth and selectedDay, in the Persian calendar when the locale language is
 * "fa" and in the Gregorian one otherwise. It is converted into that calendar in onCreate and back
 * on the OK button. Scroll listeners update the fields, then applyDialogStyle and updateDays clamp
 * month and day so no date after today can be picked and each month shows its own number of days.
 * onCreate builds the wheels, and onCreateDialog positions them afterwards.
 */
package com.priravik.priravik.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.priravik.priravik.ui.adapters.NumberWheelAdapter;
import com.priravik.priravik.ui.adapters.TimeNumberAdapter;
import com.priravik.priravik.ui.listeners.SelectionListener;
import com.priravik.priravik.util.LanguageHandler;
import com.xantaxi.android.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import ru.priravik.tools.PersianDate;

/**
 * Диалог ввода даты рождения пользователя
 */
public class BirthdayDialogFragment extends BaseDialogFragment {

    /**
     * Inflated in onCreate rather than in onCreateDialog, so the wheels already exist when
     * onCreateDialog positions them.
     */
    private View dialogView;

    private WheelView dayWheel;
    private WheelView monthWheel;
    private WheelView yearWheel;

    /**
     * Month and day are 1-based while wheel items are 0-based; the year maps to wheel item
     * selectedYear - minYear. Example: minYear 1940 and year 1999 give item 59.
     */
    private int selectedDay;
    private int selectedMonth;
    private int selectedYear;
    private int minYear;
    private int visibleItems;

    /**
     * Today's date, taken with Locale.US; it sets the upper limits for year, month and day.
     */
    private Calendar calendar;

    private NumberWheelAdapter dayAdapter;
    private TimeNumberAdapter monthAdapter;
    private NumberWheelAdapter yearAdapter;

    private Locale locale;

    /**
     * Время обновляется каждый раз при изменении года, т.к. зависит от високосного года
     */
    private OnWheelScrollListener yearListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingFinished(WheelView wheel) {
            selectedYear = minYear + wheel.getCurrentItem();
            // The month is clamped before the days are recomputed because the day count depends on
            // the clamped month.
            applyDialogStyle();
            updateDays();
        }

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }
    };

    private OnWheelScrollListener monthListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Wheel item 0 is the first month, so adding 1 gives the 1-based month; the day range
            // then follows the new month.
            selectedMonth = wheel.getCurrentItem() + 1;
            updateDays();
        }

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }
    };

    private OnWheelScrollListener dayListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Only stores the day; its range was already set by updateDays.
            selectedDay = wheel.getCurrentItem() + 1;
        }

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Checked early so the later casts of getActivity() to SelectionListener cannot fail.
        if (!(activity instanceof SelectionListener))
            throw new RuntimeException("activity must implement BirthdayListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gregorian lower bound for the year wheel, replaced by the Persian bound below when the
        // language is "fa".
        minYear =1940;
        calendar = Calendar.getInstance(Locale.US);
        // The default is 1 January of the year 25 years before now; for example, in 2024 it is
        // 1999-01-01. Arguments or saved state override each field separately.
        Calendar defaultCalendar = Calendar.getInstance();
        defaultCalendar.add(Calendar.YEAR,-25);
        defaultCalendar.set(Calendar.MONTH, 0);
        defaultCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int defaultSelectedYear=defaultCalendar.get(Calendar.YEAR);
        // The upper bound of the year wheel is the current year.
        int maxCalenderText=calendar.get(Calendar.YEAR);
        int defaultSelectedMonth = 1;
        int defaultSelectecDay = 1;

        if (savedInstanceState != null) {
            selectedYear = savedInstanceState.getInt("year", defaultSelectedYear);
            selectedMonth = savedInstanceState.getInt("month", defaultSelectedMonth);
            selectedDay = savedInstanceState.getInt("day", defaultSelectecDay);
            // onSaveInstanceState does not write "visible", so after recreation visibleItems falls
            // back to 9.
            visibleItems = savedInstanceState.getInt("visible", 9);
        } else {
            if (getArguments() != null) {
                selectedYear = getArguments().getInt("year",defaultSelectedYear);
                selectedMonth = getArguments().getInt("month", defaultSelectedMonth);
                selectedDay = getArguments().getInt("day", defaultSelectecDay);
                visibleItems = getArguments().getInt("visible", 9);
            } else {
                selectedYear = defaultSelectedYear;
                selectedMonth = defaultSelectedMonth;
                selectedDay = defaultSelectecDay;
                visibleItems = 9;
            }
        }

        locale = LanguageHandler.Companion.getInstance().getCurrentLocale();

        // Converts the start date to Persian year, month and day so all wheel logic runs in that
        // calendar, and switches both year bounds to Persian years.
        if (locale.getLanguage().equalsIgnoreCase("fa")) {
            PersianDate date = PersianDate.fromCalendar(new GregorianCalendar(selectedYear, selectedMonth - 1, selectedDay));

            selectedYear = date.getYear();
            selectedMonth = date.getMonth();
            selectedDay = date.getDay();
            minYear = 1318;
            maxCalenderText =PersianDate.fromCalendar(calendar).getYear();
        }

        Context context = new ContextThemeWrapper(getActivity(), R.style.PriravikDialogTheme);
        dialogView = LayoutInflater.from(context).inflate(R.layout.birthday_dialog, null);

        final View gradient = dialogView.findViewById(R.id.foreground_gradient);
        // Posted so the height is read after layout; before layout getHeight() returns 0.
        dialogView.post(new Runnable() {
            @Override
            public void run() {
                gradient.getLayoutParams().height = dialogView.getHeight();
                gradient.requestLayout();
            }
        });

        // The month adapter gets 12 short names; the day range 1 to 30 is only a placeholder until
        // updateDays sets the real range.
        yearAdapter = new NumberWheelAdapter(getActivity(), minYear, maxCalenderText);
        monthAdapter = new TimeNumberAdapter(getActivity(),
                getResources().getStringArray(R.array.months_short), 12);
        dayAdapter = new NumberWheelAdapter(getActivity(), 1, 30);

        boolean reversedOrder = false;

        // For these languages the year goes on the first wheel and the day on the third; others
        // put the day first and the year last, and the month always stays in the middle.
        switch (LanguageHandler.Companion.getInstance().getCurrentLocale().getLanguage()) {
            case "en":
            case "ar":
            case "mn":
                reversedOrder = true;
        }

        yearWheel = (WheelView) dialogView.findViewById(
                reversedOrder ? R.id.wheel1 : R.id.wheel3);
        monthWheel = (WheelView) dialogView.findViewById(R.id.wheel2);
        dayWheel = (WheelView) dialogView.findViewById(
                reversedOrder ? R.id.wheel3 : R.id.wheel1);

        yearWheel.setVisibleItems(visibleItems);
        monthWheel.setVisibleItems(visibleItems);
        dayWheel.setVisibleItems(visibleItems);

        dayWheel.setViewAdapter(dayAdapter);
        monthWheel.setViewAdapter(monthAdapter);
        yearWheel.setViewAdapter(yearAdapter);

        dayWheel.addScrollingListener(dayListener);
        monthWheel.addScrollingListener(monthListener);
        yearWheel.addScrollingListener(yearListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("year", selectedYear);
        outState.putInt("month", selectedMonth);
        outState.putInt("day", selectedDay);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order matters: the year is set first, then applyDialogStyle clamps and positions the
        // month, then updateDays clamps and positions the day for that month.
        yearWheel.setCurrentItem(selectedYear - minYear);
        applyDialogStyle();
        updateDays();

        return new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.PriravikDialogTheme)
                .setView(dialogView)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For "fa" the Persian date is turned back into Gregorian, and Calendar's
                        // 0-based month is shifted to 1-based, so the listener always gets
                        // Gregorian values.
                        if (locale.getLanguage().equalsIgnoreCase("fa")) {
                            PersianDate date = new PersianDate(selectedYear, selectedMonth, selectedDay);
                            GregorianCalendar gregorianCalendar = date.toGregorianCalendar();

                            selectedYear = gregorianCalendar.get(Calendar.YEAR);
                            selectedMonth = gregorianCalendar.get(Calendar.MONTH) + 1;
                            selectedDay = gregorianCalendar.get(Calendar.DAY_OF_MONTH);
                        }

                        ((SelectionListener) getActivity()).onSelected(selectedYear, selectedMonth, selectedDay);
                    }
                })
                .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    // Both the Cancel button and cancelling the dialog report onCancel to the
                    // activity.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((SelectionListener) getActivity()).onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ((SelectionListener) getActivity()).onCancel();
                    }
                })
                .setMessage(R.string.date_birth)
                .create();
    }

    /**
     * Приводим календарь к правилам в соответствии с выбранным годом и текущим временем
     */
    private void applyDialogStyle() {
        // Today's year and month, converted to the Persian calendar below when it is active.
        int year2 = calendar.get(Calendar.YEAR);
        int month2 = calendar.get(Calendar.MONTH) + 1;

        if (locale.getLanguage().equalsIgnoreCase("fa")) {
            PersianDate date = PersianDate.fromCalendar(calendar);
            year2 = date.getYear();
            month2 = date.getMonth();
        }

        /*
         * Проверяем, не последний ли год мы вообще и только для случая последнего года проверяем текущий месяц
         */
        int maxMonth = (year2 != selectedYear) ? 12 : month2;

        // Example: if today is in March of the selected year, maxMonth is 3 and a selected month
        // of 7 becomes 3; any other year allows all 12 months.
        selectedMonth = Math.min(selectedMonth, maxMonth);

        // Shrinking the item count drops later months from the wheel; setCurrentItem then shows
        // the clamped month.
        monthAdapter.setItemCount(maxMonth);
        monthWheel.setCurrentItem(selectedMonth - 1);
        monthAdapter.notifyDataChangedEvent();
    }

    /**
     * Корректируем количество дней для каждого месяца отдельно в соответствии с правилами и только в случае необходимости
     */
    private void updateDays() {
        // For "fa", months 1 to 6 have 31 days, months 7 to 11 keep 30, and month 12 has 30 only
        // when the year mod 33 is one of the listed remainders, else 29. Example: 1403 % 33 = 17
        // gives 30 and 1402 % 33 = 16 gives 29. This branch has no cap at today's day.
        int monthLength = 30;
        if (locale.getLanguage().equalsIgnoreCase("fa")) {
            float leap = selectedYear%33;
            if(selectedMonth < 7){
                monthLength = 31;
            }else if (selectedMonth == 12) {
                if (leap == 1 || leap == 5 || leap == 9 || leap == 13 ||
                        leap == 17 || leap == 22 || leap == 26 || leap == 30){
                    monthLength = 30;
                }else {
                    monthLength = 29;
                }

            }
        } else {
            // c is the "today" field; the local calendar below is a separate instance used only
            // for the month length.
            Calendar c = this.calendar;
            int currYear = c.get(Calendar.YEAR);
            int currMonth = c.get(Calendar.MONTH) + 1;
            Calendar calendar = Calendar.getInstance();
            // start from the first day so that setting the month does not roll over into the next one
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, selectedYear);
            calendar.set(Calendar.MONTH, selectedMonth - 1);

            // Example: February 2023 gives 28 and February 2024 gives 29.
            monthLength = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            // In the current month the last selectable day is today, for example 10 on the 10th.
            if (selectedYear == currYear &&
                    selectedMonth == currMonth) {
                //if current selected
                monthLength = c.get(Calendar.DAY_OF_MONTH);
            }
        }

        // Example: day 31 selected, then a switch to a 30-day month, gives 30.
        selectedDay = Math.min(monthLength, selectedDay);

        dayAdapter.setRange(1, monthLength);
        dayWheel.setCurrentItem(selectedDay - 1);
        dayAdapter.notifyDataChangedEvent();
    }
}
