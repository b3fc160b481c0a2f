package com.priravik.priravik.domain.interactor

import com.priravik.priravik.struct.settings.Settings

interface SettingsInteractor {
    /**
     * The stored settings unless force is true or none are stored; null when the server gives
     * none.
     */
    suspend fun getSettings(force: Boolean = false): Settings?

    fun clearSettings()
}
