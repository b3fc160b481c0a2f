package com.priravik.priravik.feature.services.tracking.other

import android.app.PendingIntent
import androidx.core.util.Pair
import com.priravik.priravik.domain.ride.PictureInfo

/**
 * What the tracking notification shows; equal datasets need no new notification. A dataset with
 * alertContent is also raised as an alert with that title and text.
 */
data class NotificationDataset(
    val title: String?,
    val content: String?,
    val carNumber: String?,
    val plate: PictureInfo?,
    val contentIntent: PendingIntent?,
    val fullScreenIntent: PendingIntent?,
    val status: String?,
    val actions: List<NotificationAction>,
    val alertContent: Pair<String?, String?>? = null,
    var shown: Boolean = false
) {
    val isAlert: Boolean
        get() = alertContent != null

    /**
     * shown is part of data class equality, so a marked dataset no longer equals an otherwise
     * identical unmarked one.
     */
    fun markAsShown() {
        shown = true
    }
}
