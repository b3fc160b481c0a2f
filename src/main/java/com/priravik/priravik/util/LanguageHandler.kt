/*
 * Holds the app's chosen language in a lazily created singleton and persists it to the private
 * "priravik" shared preferences. initSavedLanguage rebuilds a full language from the four stored
 * keys, else a bare locale from two of them, else falls back to the system locale. Assigning
 * currentLanguage also updates currentLocale and rewrites the preferences, while assigning
 * currentLocale directly does neither. Until one of them is set, both properties are null.
 */
package com.priravik.priravik.util

import android.content.Context
import android.content.res.Resources
import android.os.Build
import com.priravik.priravik.PriravikApplication
import java.util.Locale

class LanguageHandler private constructor() {
    /**
     * The setter ignores null and repeated values, so a language cannot be cleared through it.
     */
    var currentLanguage: com.priravik.priravik.struct.settings.Locale? = null
        set(language) {
            if (field != language && language != null) {
                field = language
                currentLocale = language.getLocale()
                saveLanguage(language)
            }
        }

    var currentLocale: Locale? = null

    /**
     * Reads the device configuration through Resources.getSystem(), so app-level locale changes do
     * not affect it; from N the first entry of the locale list is used.
     */
    val systemLocale: Locale
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources.getSystem().configuration.locales[0]
        } else {
            Resources.getSystem().configuration.locale
        }

    fun initSavedLanguage() {
        val appContext = PriravikApplication.getAppContext()
        val sharedPreferences = appContext.getSharedPreferences("priravik", Context.MODE_PRIVATE)
        val localeStr = sharedPreferences.getString("override_locale", null)
        val countryStr = sharedPreferences.getString("override_locale_country", null)
        val overrideName = sharedPreferences.getString("override_name", null)
        val overrideServerCode = sharedPreferences.getString("override_server_code", null)
        // Name and server code are checked with isNullOrEmpty, the locale parts with
        // isNullOrBlank. Going through the setter here writes the same values back to the
        // preferences.
        if (!overrideName.isNullOrEmpty()
                && !overrideServerCode.isNullOrEmpty()
                && !localeStr.isNullOrBlank()
                && !countryStr.isNullOrBlank())
            currentLanguage = com.priravik.priravik.struct.settings.Locale(overrideName, overrideServerCode, localeStr, countryStr)
        else if (!localeStr.isNullOrBlank() && !countryStr.isNullOrBlank())
            currentLocale = Locale(localeStr, countryStr)
        else currentLocale = systemLocale
    }

    private fun saveLanguage(language: com.priravik.priravik.struct.settings.Locale?) {
        if (language != null) {
            // The JVM default locale is reset before the keys that initSavedLanguage reads back
            // are written.
            resetDefaultLocaleToPhoneLocale()
            PriravikApplication.getAppContext()
                    .getSharedPreferences("priravik", Context.MODE_PRIVATE)
                    .edit()
                    .putString("override_locale", language.getDisplayCountry())
                    .putString("override_locale_country", language.getDefaultCountry())
                    .putString("override_name", language.getName())
                    .putString("override_server_code", language.getServerCode())
                    .apply()
        }
    }

    private fun resetDefaultLocaleToPhoneLocale() {
        // The app's default language entry is used only when the JVM property is absent; variant
        // falls back to an empty string.
        val language = System.getProperty("user.language", com.priravik.priravik.struct.settings.Locale.getDefault().getDisplayCountry())
        val region = System.getProperty("user.region", com.priravik.priravik.struct.settings.Locale.getDefault().getDefaultCountry())
        val variant = System.getProperty("user.variant", "")
        Locale.setDefault(Locale(language, region, variant))
    }

    companion object {
        private var instance: LanguageHandler? = null

        /**
         * Creates the instance on the first call and returns that same one afterwards.
         */
        fun getInstance(): LanguageHandler {
            if (instance == null) {
                instance = LanguageHandler()
            }
            return instance as LanguageHandler
        }
    }
}
