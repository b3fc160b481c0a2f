package com.priravik.priravik.feature.services.tracking.other

import android.app.PendingIntent

/**
 * A button of the tracking notification.
 */
data class NotificationAction(val icon: Int, val text: String, val intent: PendingIntent)
