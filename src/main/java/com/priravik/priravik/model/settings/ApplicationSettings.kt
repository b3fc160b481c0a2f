package com.priravik.priravik.model.settings

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.settings.Locale
import com.priravik.priravik.util.LanguageHandler

/**
 * The device's side of the user's settings: the locale the app runs in and whether it may notify.
 */
class ApplicationSettings(
    @SerializedName("Locale") val locale: String,
    @SerializedName("Notifications") val notifications: Boolean
) {
    companion object {
        /**
         * Uses the device's own locale when no app language is chosen. The system notification
         * setting is read on every call.
         */
        @JvmStatic
        fun create(context: Context) =
            ApplicationSettings((LanguageHandler.getInstance().currentLanguage ?: Locale.getDefault()).serverCode, NotificationManagerCompat.from(context).areNotificationsEnabled())
    }
}
