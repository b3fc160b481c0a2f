/*
 * Declares how the splash screen asks whether install-referrer data still needs handling, and
 * hands it over.
 */
package com.priravik.priravik.feature.splash

import com.android.installreferrer.api.ReferrerDetails

interface SplashPresenter {
    fun isNeedToHandleReferrer(): Boolean

    fun handleInstallReferrer(responseCode: Int = -1, referrerResponse: ReferrerDetails? = null)
}
