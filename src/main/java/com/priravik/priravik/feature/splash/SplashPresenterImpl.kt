/*
 * Stores the install referrer at most when asked. The check is true only while the analytics
 * interactor reports no stored referrer. The handler then saves the referrer URL, response code
 * and two timestamps through that interactor inside a launched coroutine.
 */
package com.priravik.priravik.feature.splash

import com.android.installreferrer.api.ReferrerDetails
import com.priravik.priravik.domain.interactor.AnalyticsInteractor
import com.priravik.priravik.feature.injection.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.coroutines.ref.asReference

/**
 * The same view is passed both wrapped by asReference and cast to CoroutineScope. The cast throws
 * ClassCastException here if the view does not implement CoroutineScope.
 */
class SplashPresenterImpl(val analyticsInteractor: AnalyticsInteractor,
                          splashView: SplashView
) : Presenter<SplashView>(splashView.asReference(), splashView as CoroutineScope),
        SplashPresenter {

    override fun isNeedToHandleReferrer(): Boolean = !analyticsInteractor.hasInstallReferrer()

    override fun handleInstallReferrer(responseCode: Int, referrerResponse: ReferrerDetails?) {
        launch {
            // A null referrerResponse, the interface default, saves nothing, so the responseCode
            // is never stored on its own.
            referrerResponse?.let { referrerDetails ->
                val referrerUrl = referrerDetails.installReferrer
                // Both timestamps come from getters named in seconds.
                val installBeginTime = referrerDetails.installBeginTimestampSeconds
                val referrerClickTime = referrerDetails.referrerClickTimestampSeconds

                analyticsInteractor.saveInstallReferrer(referrerUrl,
                                                        responseCode,
                                                        installBeginTime,
                                                        referrerClickTime)
            }
        }
    }

}
