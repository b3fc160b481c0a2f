/*
 * Standalone Context extensions: a do-not-disturb check, a dp-to-pixel conversion and a
 * theme-attribute color lookup, each reading only the receiver's system services, resources or
 * theme.
 */
package com.priravik.priravik.util

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.TypedValue
import androidx.annotation.AttrRes

fun Context.doNotDisturbMode(): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        // From M the interruption filter decides, and only INTERRUPTION_FILTER_NONE counts, so
        // priority-only or alarms-only modes return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val nw = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).currentInterruptionFilter
            return nw == NotificationManager.INTERRUPTION_FILTER_NONE
        } else {
            try {
                return Settings.Global.getInt(contentResolver, "zen_mode") != 0
            } catch (e: Throwable) {
                // setting not readable: fall through to false
            }

        }
    }
    return false
}

fun Context.dpToPx(dp: Int): Int {
    // Negative values are returned unscaled; otherwise for example density 2.75 and dp 8 give
    // round(22.0) = 22.
    if (dp < 0) {
        return dp
    }

    val displayMetrics = resources.displayMetrics
    return Math.round(dp * displayMetrics.density)
}

fun Context.getColorFromAttr(@AttrRes attrColor: Int, typedValue: TypedValue = TypedValue(), resolveRefs: Boolean = true): Int {
    theme.resolveAttribute(attrColor, typedValue, resolveRefs)
    return typedValue.data
}
