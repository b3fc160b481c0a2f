/*
 * Wraps ApplicationSettings under a "Settings" key for the server.
 */
package com.priravik.priravik.model.request

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.model.Labeled
import com.priravik.priravik.model.settings.ApplicationSettings

/**
 * The JSON body that sends the application settings.
 */
class SettingsBody(@SerializedName("Settings") val settings: ApplicationSettings) : Labeled {
    /**
     * The label is this whole body as JSON, e.g. {"Settings":{"Locale":…,"Notifications":true}}.
     */
    override fun getLabel(): String = Gson().toJson(this)
}
