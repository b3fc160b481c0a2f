/*
 * Captures the current UTC time of day as the text hhmmss.mmm and as the same digits in one long,
 * dropping the date, so both values restart from zero at each midnight.
 */
package com.priravik.priravik.api;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class RequestTimestamp {

    private static TimeZone UTC_ZONE = TimeZone.getTimeZone("UTC");

    public final String timestamp; // hhmmss.mmm in UTC
    public final long millis;      // the same time as the plain number hhmmssmmm

    private RequestTimestamp(final String timestamp, final long millis) {
        this.timestamp = timestamp;
        this.millis = millis;
    }

    public static RequestTimestamp now() {
        Calendar calendar = Calendar.getInstance(UTC_ZONE);

        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        int millis = calendar.get(Calendar.MILLISECOND);

        // The fields are packed as decimal digits, not summed as a duration: at 14:05:09.123 this
        // gives 140509, the long becomes 140509123 and the string "140509.123"; at 00:00:07.005
        // the string is "000007.005".
        long dateMillis = hours * 100 * 100 + minutes * 100 + seconds;
        long computedMillis = dateMillis * 1000 + millis;

        String time = String.format(Locale.ENGLISH, "%06d.%03d", dateMillis, millis);

        return new RequestTimestamp(time, computedMillis);
    }
}
