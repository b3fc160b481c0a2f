package com.priravik.priravik.domain.interactor

import com.google.gson.Gson
import com.priravik.priravik.api.Api
import com.priravik.priravik.prefs.Prefs
import com.priravik.priravik.struct.settings.Settings

/**
 * Settings come from the server and are kept as JSON in the preferences, so they are at hand
 * without a request until cleared.
 */
class SettingsInteractorImpl(
    private val serverApi: Api,
    private val prefs: Prefs
) : SettingsInteractor {

    override suspend fun getSettings(force: Boolean): Settings? {
        if (!force) {
            val stored = prefs.getPreferences().getString(SETTINGS_KEY, null)
            // Unreadable stored JSON counts as nothing stored.
            val settings = stored?.let { runCatching { Gson().fromJson(it, Settings::class.java) }.getOrNull() }
            if (settings != null) return settings
        }
        // This is reached when force is set, when nothing is stored, or when the stored JSON is
        // unreadable.
        val settings = serverApi.settings()
        // A null answer leaves any stored settings in place.
        if (settings != null) {
            prefs.getPreferences().edit().putString(SETTINGS_KEY, Gson().toJson(settings)).apply()
        }
        return settings
    }

    override fun clearSettings() {
        prefs.getPreferences().edit().remove(SETTINGS_KEY).apply()
    }

    companion object {
        private const val SETTINGS_KEY = "settings"
    }
}
