/*
 * Builds the map of parameters attached to requests. It holds device and app identity, battery and
 * volume levels, an optional location, user fields, the locale, screen density and a request
 * timestamp. Values are gathered fresh on each call from the application, the user cache and
 * singleton helpers. Later puts overwrite earlier ones, so a user param from putAll with the same
 * name replaces a device key.
 */
package com.priravik.priravik.api

import android.location.Location
import androidx.collection.ArrayMap
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.cache.UserPreferencesCache
import com.priravik.priravik.model.request.SettingsBody
import com.priravik.priravik.model.settings.ApplicationSettings
import com.priravik.priravik.util.AppState
import com.xantaxi.android.R
import ru.priravik.tools.DeviceIdProvider
import ru.priravik.tools.location.LocationTracker
import com.priravik.priravik.util.LanguageHandler

class ParamsProviderImpl(
    private val application: PriravikApplication,
    private val userPreferencesCache: UserPreferencesCache
) : ParamsProvider {

    override fun provideParams(): MutableMap<String, String> {
        val map: ArrayMap<String, String> = ArrayMap()
        map["platform"] = application.getString(R.string.platform)
        map["source"] = ""
        map["udid"] = application.getAppDeviceId()
        map["device"] = application.getDeviceInfo()
        map["version"] = application.getAppVersionName()
        map["bl"] = DeviceIdProvider.getBatteryLevel(application).toString()
        map["vl"] = DeviceIdProvider.getVolumeLevel(application).toString()
        // LocationTracker is asked only when the application holds no last location.
        var currentLocation: Location? = PriravikApplication.getLastLocation()
        if (currentLocation == null) {
            val locationHelper = LocationTracker.getInstance(application)
            currentLocation = locationHelper.currentLocation
        }
        // Coordinates are sent only when a location exists and AppState reports location as
        // enabled. Otherwise latitude, longitude and radius are all absent rather than empty.
        if (currentLocation != null && AppState.isLocationEnabled()) {
            map["latitude"] = java.lang.Double.toString(currentLocation.latitude)
            map["longitude"] = java.lang.Double.toString(currentLocation.longitude)
            // radius carries the fix's accuracy as a float string, for example 12.5.
            map["radius"] = currentLocation.accuracy.toString()
        }
        map.putAll(userPreferencesCache.getUser().toParams())
        val language = LanguageHandler.getInstance().currentLanguage
        // locale is left out when no current language is set.
        if (language != null) {
            map["locale"] = language.serverCode
        }
        map["density"] = application.getDensityQualifier()
        map["rt"] = RequestTimestamp.now().timestamp
        return map
    }

    override fun getApplicationSettings(): SettingsBody {
        return SettingsBody(ApplicationSettings.create(application))
    }
}
