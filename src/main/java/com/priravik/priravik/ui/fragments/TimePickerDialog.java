/*
 * Shows a picker with three wheels for an advance order time: day, hour and minute in five-minute
 * steps, with the result sent to a Callbacks receiver. onCreate builds the whole view once. It
 * works out the earliest allowed time from the configured time zone and the minimum pre-order
 * delay, sets up the adapters from that time, and restores a previously given date when it is
 * later than the earliest time. dayChangedListener and hourChangedListener reset the hour and
 * minute adapters from the day adapter's calendar on the first day and first hour, and to full
 * ranges otherwise. onCreateDialog wraps the prebuilt view, and its OK button turns the wheel
 * positions back into a Date.
 */
package com.priravik.priravik.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.priravik.priravik.model.ConfigResponse;
import com.priravik.priravik.ui.adapters.MinuteWheelAdapter;
import com.priravik.priravik.ui.adapters.NumberRangeWheelAdapter;
import com.priravik.priravik.ui.adapters.WheelDateAdapter;
import com.priravik.priravik.util.AppState;
import com.priravik.priravik.util.LanguageHandler;
import com.priravik.priravik.util.PriravikUtils;
import com.priravik.priravik.typeface.DialogUtils;
import com.xantaxi.android.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class TimePickerDialog extends BaseDialogFragment {
    /**
     * orderDateTime is null when the user picks the "now" button instead of a wheel time.
     */
    public interface Callbacks {
        /**
         * On dialog canceled
         */
        void onCancelled();

        /**
         * @param selectedDate  - подразумеваемая дата (когда стоит "сейчас")
         * @param orderDateTime - дата/время заказа
         */
        void onTimeSelected(Calendar selectedDate, Date orderDateTime);
    }

    private View rootView;
    private TimePickerDialog.Callbacks callbacks;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelDateAdapter dayAdapter;
    private NumberRangeWheelAdapter hourAdapter;
    private MinuteWheelAdapter minuteAdapter;
    /**
     * The date passed in or saved earlier; null means no earlier choice, and the wheels then start
     * at the earliest time.
     */
    private Date date;

    /**
     * date may be null. It is stored as a Serializable and cancelable is stored as a flag, both
     * read back in onCreate.
     */
    public static TimePickerDialog newInstance(@Nullable Date date, boolean cancelable) {
        Bundle b = new Bundle();
        b.putSerializable("date", date);
        b.putBoolean("cancelable", cancelable);
        TimePickerDialog d = new TimePickerDialog();
        d.setArguments(b);
        return d;
    }



    /**
     * The target fragment is tried before the host context. Throwing when neither matches means
     * the button handlers in onCreateDialog always have a receiver.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (this.getTargetFragment() instanceof TimePickerDialog.Callbacks) {
            this.callbacks = (TimePickerDialog.Callbacks) getTargetFragment();

        } else if (context instanceof TimePickerDialog.Callbacks) {
            this.callbacks = (TimePickerDialog.Callbacks) context;

        } else {
            throw new IllegalArgumentException("must implement TimePicker.Callbacks interface");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("date", date);
        // isCancelable is stored so that onCreate restores the same setting after recreation.
        outState.putBoolean("cancelable", isCancelable());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        // The view is built here rather than in onCreateDialog, so rootView, the wheels and the
        // adapters already exist when onCreateDialog and onResume use them.
        setCancelable(savedInstanceState.getBoolean("cancelable"));
        date = (Date) savedInstanceState.getSerializable("date");
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.PriravikDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(contextThemeWrapper);

        rootView = inflater.inflate(R.layout.three_wheel_dialog, null);

        dayWheel = rootView.findViewById(R.id.wheel1);
        hourWheel = rootView.findViewById(R.id.wheel2);
        minuteWheel = rootView.findViewById(R.id.wheel3);
        dayWheel.setVisibleItems(9);
        hourWheel.setVisibleItems(9);
        minuteWheel.setVisibleItems(9);

        dayWheel.setDisableRightBorder(true);
        hourWheel.setDisableRightBorder(true);

        // stretch the gradient overlay to the laid-out height of the root view
        final View foregroundGradient = rootView.findViewById(R.id.foreground_gradient);
        // Posting defers the read until after layout, when getHeight returns the real height
        // instead of 0.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                foregroundGradient.getLayoutParams().height = rootView.getHeight();
                foregroundGradient.requestLayout();
            }
        });

        // today starts as the current time in the configured zone when that zone differs from the
        // device default, and the subtitle then names the zone. Otherwise today uses the device
        // zone and the subtitle is left as the layout has it. An unknown zone id gives GMT in
        // TimeZone.getTimeZone.
        Calendar today = null;
        ConfigResponse config = AppState.getCurrentConfig();
        if (config != null && config.timeZoneName != null) {
            TimeZone tz = TimeZone.getTimeZone(config.timeZoneName);

            if (!TimeZone.getDefault().equals(tz)) {

                TextView subtitle = rootView.findViewById(R.id.time_subtitle);
                subtitle.setText(getString(R.string.time_zone_text, tz.getDisplayName(LanguageHandler.Companion.getInstance().getCurrentLocale())));
                subtitle.setVisibility(View.VISIBLE);
                today = Calendar.getInstance(tz, Locale.US);
            }
        }
        if (today == null) {
            today = Calendar.getInstance(Locale.US);
        }

        // The minimum lead time is 10 minutes unless the config supplies a positive value.
        int minPreorderTime = 10;
        if (config != null && config.minPreOrderTime != null && config.minPreOrderTime > 0) {
            minPreorderTime = config.minPreOrderTime;
        }
        // Adds the lead time, then adds 5 more minutes when the minute is not a multiple of five;
        // the minute itself is not rounded here. Example: 14:03 + 10 gives 14:13, and 13 % 5 = 3,
        // so today becomes 14:18. At 23:55 the result rolls to 00:10 on the next day, which then
        // counts as day 0.
        today.add(Calendar.MINUTE, minPreorderTime);
        if (today.get(Calendar.MINUTE) % 5 > 0) {
            today.add(Calendar.MINUTE, 5);
        }

        // A clone is used, so the comparisons below leave this.date untouched.
        Date initDate = this.date != null ? (Date) this.date.clone() : null;
        dayAdapter = new WheelDateAdapter(contextThemeWrapper, today, 6);
        hourAdapter = new NumberRangeWheelAdapter(contextThemeWrapper, today.get(Calendar.HOUR_OF_DAY), 23);
        minuteAdapter = new MinuteWheelAdapter(contextThemeWrapper, today.get(Calendar.MINUTE), 55, 5);
        dayWheel.setViewAdapter(dayAdapter);
        hourWheel.setViewAdapter(hourAdapter);
        minuteWheel.setViewAdapter(minuteAdapter);

        // restore the previously chosen time if it is still in the future
        if (initDate != null && initDate.compareTo(today.getTime()) > 0) {

            // The saved date is read in the same zone as today; the positions worked out here
            // depend on both calendars agreeing.
            Calendar selectedTime = Calendar.getInstance(today.getTimeZone(), Locale.US);
            selectedTime.setTime(initDate);
            // The day-wheel index, counted in days from today's date.
            int selectedDay = PriravikUtils.daysBetween(today, selectedTime);
            int selectedHour = selectedTime.get(Calendar.HOUR_OF_DAY);
            int currentHour = today.get(Calendar.HOUR_OF_DAY);

            dayWheel.setCurrentItem(selectedDay);
            // On the first day the hour wheel starts at today's hour, so the index is the hour
            // difference. Example: today 14:18 and a saved 16:40 give hour index 2, and because
            // the hours differ, minute index 40 / 5 = 8 on the full 0–55 range.
            if (selectedDay == 0) {
                hourWheel.setCurrentItem(selectedHour - currentHour);
                if (selectedHour == currentHour) {
                    // In today's hour the minute wheel keeps its first allowed value, so the saved
                    // five-minute step is offset by minuteAdapter.minValue.
                    minuteWheel.setCurrentItem((selectedTime.get(Calendar.MINUTE) / 5) - minuteAdapter.minValue);
                } else {
                    minuteAdapter.setRange(0, 55);
                    minuteWheel.setCurrentItem(selectedTime.get(Calendar.MINUTE) / 5);
                }
            } else {
                // On a later day both ranges are full, so the indices are the hour itself and the
                // minute / 5.
                hourAdapter.setRange(0, 23);
                minuteAdapter.setRange(0, 55);
                hourWheel.setCurrentItem(selectedTime.get(Calendar.HOUR_OF_DAY));
                minuteWheel.setCurrentItem(selectedTime.get(Calendar.MINUTE) / 5);
            }
        } else {
            // With no usable saved date, every wheel starts at its first item, which is the
            // earliest allowed time.
            hourWheel.setCurrentItem(0);
            minuteWheel.setCurrentItem(0);
            dayWheel.setCurrentItem(0);
        }
        // Refreshes the items after any range change made above.
        hourAdapter.invalidateItems();
        minuteAdapter.invalidateItems();
        dayAdapter.reset();

        // Listeners are added only after the initial positions are set, so the setCurrentItem
        // calls above do not trigger the resets in dayChangedListener and hourChangedListener.
        dayWheel.addChangingListener(dayChangedListener);
        hourWheel.addChangingListener(hourChangedListener);

        // Each change reschedules the announcement one second later, so it is spoken only once
        // scrolling pauses.
        OnWheelChangedListener changedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                rootView.removeCallbacks(announceRunnable);
                rootView.postDelayed(announceRunnable, 1000);
            }
        };
        dayWheel.addChangingListener(changedListener);
        hourWheel.addChangingListener(changedListener);
        minuteWheel.addChangingListener(changedListener);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();

        // Announces the current selection two seconds after the dialog resumes, replacing any
        // announcement still pending.
        if (rootView != null) {
            rootView.removeCallbacks(announceRunnable);
            rootView.postDelayed(announceRunnable, 2000);
        }
    }

    private final Runnable announceRunnable = new Runnable() {
        @Override
        public void run() {
            // Spoken as "day hour:minute", using the adapters' texts for the current wheel
            // positions.
            rootView.announceForAccessibility(dayAdapter.getItem(dayWheel.getCurrentItem()) + " " +
                    hourAdapter.getItemText(hourWheel.getCurrentItem()) + ":" +
                    minuteAdapter.getItemText(minuteWheel.getCurrentItem()));
        }
    };

    /**
     * On day 0 the hour and minute ranges are rebuilt from the day adapter's calendar; on any
     * other day they are full. Either way the hour and minute wheels go back to their first item,
     * so changing the day drops the earlier time.
     */
    private OnWheelChangedListener dayChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            boolean isTodaySelected = newValue == 0;
            if (isTodaySelected) {
                Calendar calendar = dayAdapter.getCalendar();
                hourAdapter.updateFromCalendar(calendar, 23);
                minuteAdapter.setMinutes(calendar, 55);
            } else {
                hourAdapter.setRange(0, 23);
                minuteAdapter.setRange(0, 55);
            }
            hourWheel.setCurrentItem(0);
            minuteWheel.setCurrentItem(0);
            hourAdapter.invalidateItems();
            minuteAdapter.invalidateItems();
        }
    };

    private OnWheelChangedListener hourChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // The hour position only matters on day 0: index 0 there limits the minutes by the
            // calendar, and any other index gives the full range. On later days the ranges are
            // left unchanged, and the minute wheel is reset to its first item after every hour
            // change.
            boolean isTodaySelected = dayWheel.getCurrentItem() == 0;
            if (isTodaySelected) {
                boolean isCurrentHour = newValue == 0;
                if (isCurrentHour) {
                    Calendar calendar = dayAdapter.getCalendar();
                    minuteAdapter.setMinutes(calendar, 55);
                } else {
                    minuteAdapter.setRange(0, 55);
                }
            }
            minuteWheel.setCurrentItem(0);
            minuteAdapter.invalidateItems();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builder listeners are used here, so each button press also closes the dialog after its
        // handler runs.
        AlertDialog dialog = new AlertDialog.Builder(this.getActivity(), R.style.PriravikDialogTheme)
                .setView(rootView)
                .setView(rootView)
                .setTitle(R.string.advanceOrder)
                .setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Calendar calendar = TimePickerDialog.this.dayAdapter.getCalendar();
                        final int selectedDay = TimePickerDialog.this.dayWheel.getCurrentItem();
                        // Hour and minute are the adapter's start value plus the wheel index, and
                        // the minute is then multiplied by 5. Example: if minuteAdapter.minValue
                        // is 0 and the index is 6, the minute is 30.
                        final int selectedHour = TimePickerDialog.this.hourAdapter.minValue + TimePickerDialog.this.hourWheel.getCurrentItem();
                        final int selectedMinute = (TimePickerDialog.this.minuteAdapter.minValue + TimePickerDialog.this.minuteWheel.getCurrentItem()) * 5;

                        // The day adapter's calendar is moved forward by the day index before the
                        // hour and minute are set on it.
                        calendar.add(Calendar.DAY_OF_YEAR, selectedDay);
                        calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                        calendar.set(Calendar.MINUTE, selectedMinute);
                        TimePickerDialog.this.callbacks.onTimeSelected(TimePickerDialog.this.dayAdapter.getCalendar(), calendar.getTime());
                    }
                })
                .setNeutralButton(R.string.orderTimeNow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing "now" sends null as the order time.
                        TimePickerDialog.this.callbacks.onTimeSelected(TimePickerDialog.this.dayAdapter.getCalendar(), null);
                    }
                })
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This button reports cancellation directly; cancelling with back or an
                        // outside touch goes through onCancel instead.
                        TimePickerDialog.this.callbacks.onCancelled();
                    }
                })
                .create();

        DialogUtils.applyFonts(dialog);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callbacks != null) {
            callbacks.onCancelled();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removes any pending announcement so it does not run after the dialog has closed.
        super.onDismiss(dialog);
        if (rootView != null) {
            rootView.removeCallbacks(announceRunnable);
        }
    }


}
