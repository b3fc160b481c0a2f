/*
 * Declares a source of common request parameters and settings.
 */
package com.priravik.priravik.api

import com.priravik.priravik.model.request.SettingsBody

interface ParamsProvider {
    fun provideParams(): MutableMap<String, String>
    fun getApplicationSettings(): SettingsBody
}
