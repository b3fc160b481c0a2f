/*
 * Provides one shared formatter for day-first dates with 24-hour time, in US locale.
 */
package com.priravik.priravik.eventbus;

import java.text.SimpleDateFormat;
import java.util.Locale;

public interface DateConstants {
    SimpleDateFormat dateFormat = new SimpleDateFormat(
            "dd.MM.yyyy HH:mm", Locale.US);

}
