/*
 * Holds the battery and volume thresholds read from server JSON, along with static helpers that
 * turn device state or time differences into display text. getAlertText reads the current levels
 * from DeviceIdProvider and warns only while the order is not closed, not cancelled and not in
 * progress. formatWaitTime and formatEtaMessage both round a millisecond difference to whole
 * minutes by the same rule. They then choose the text from the sign of the result.
 */
package com.priravik.priravik.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.priravik.priravik.domain.ride.Order;
import com.xantaxi.android.R;

import ru.priravik.tools.DeviceIdProvider;

public class DriverAlerts {

    @SerializedName("LowBatteryLevel")
    private int lowBatteryLevel;

    @SerializedName("LowVolumeLevel")
    private int lowVolumeLevel;

    public int getLowBatteryLevel() {
        return lowBatteryLevel;
    }

    public int getLowVolumeLevel() {
        return lowVolumeLevel;
    }

    public static String getAlertText(Context context, Order order, DriverAlerts alerts) {
        // When any of the three order states holds, the method returns an empty string and does no
        // level checks.
        boolean message = !order.isClosed()
                && !order.isClosedCancelled()
                && !order.isDoing();

        if (!message) {
            return "";
        } else if (DeviceIdProvider.getBatteryLevel(context) <= alerts.getLowBatteryLevel()
                && DeviceIdProvider.getVolumeLevel(context) <= alerts.getLowVolumeLevel()) {
            // Reached only when both levels are at or below their thresholds, so the combined
            // message takes priority over the single-condition branches below.
            return context.getString(R.string.alert_low_battery_and_volume);
        } else if (DeviceIdProvider.getBatteryLevel(context) <= alerts.getLowBatteryLevel()) {
            return context.getString(R.string.alert_low_battery);
        } else if (DeviceIdProvider.getVolumeLevel(context) <= alerts.getLowVolumeLevel()) {
            return context.getString(R.string.alert_low_volume);
        } else {
            return "";
        }
    }

    public static String formatWaitTime(Context context, long diffInMillis) {
        long seconds = diffInMillis / 1_000;
        long minutes = seconds / 60;
        long remainSeconds = seconds % 60;
        // Rounds to the nearest minute: more than 30 leftover seconds rounds up, and any positive
        // time under a minute counts as 1. Examples: 90 s stays 1, 91 s becomes 2, 20 s becomes 1.
        // For negative input, Java division truncates toward zero, so -90 s gives -1 and -20 s
        // gives 0.
        minutes += (remainSeconds > 30 || (minutes == 0 && remainSeconds > 0)) ? 1 : 0;

        String format;

        // Positive minutes take the wait_time_free prefix. Zero returns wait_time_pay_start alone.
        // Negative minutes take wait_time_pay, and Math.abs strips the sign from the count.
        if (minutes > 0) {
            format = context.getString(R.string.wait_time_free);
        } else {
            if (minutes == 0) {
                return context.getString(R.string.wait_time_pay_start);
            }

            format = context.getString(R.string.wait_time_pay);
        }

        return format + " " + context.getString(R.string.wait_time, String.valueOf(Math.abs(minutes)));
    }

    public static String formatEtaMessage(String status, long diffInMillis) {
        // The status is split on the literal "|||". Without that separator the status is returned
        // unchanged. With it, the first part is used for positive minutes and the second part
        // otherwise. Example: 150000 ms is 2 min 30 s, which stays 2 because 30 is not over 30, so
        // "#minutes_to_driver_in_place#" becomes "2".
        String[] parts = status.split("\\|\\|\\|");
        if (parts.length > 1) {
            long seconds = diffInMillis / 1_000;
            long minutes = seconds / 60;
            long remainSeconds = seconds % 60;
            minutes += (remainSeconds > 30 || (minutes == 0 && remainSeconds > 0)) ? 1 : 0;
            if (minutes > 0) {
                return parts[0].replace("#minutes_to_driver_in_place#", String.valueOf(minutes));
            } else {
                return parts[1];
            }
        } else {
            return status;
        }
    }
}
