/*
 * Maps callbacks from shared base activity screens to named analytics events on the injected
 * IAnalytics, mostly one event per call with the screen name as a parameter. The only state is
 * appWasMinimized, which pairs trackStop with trackResume so that session_up is sent only after a
 * session_folded.
 */
package com.priravik.priravik.feature.analytics

import android.content.Context
import android.content.pm.PackageManager
import com.priravik.priravik.feature.analytics.core.AnalyticsParams
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.model.TariffClass
import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.util.NetworkUtils

class BaseActivityAnalyticsImpl(val analytics: IAnalytics) : BaseActivityAnalytics {

    override fun trackPositive(screen: String) {
        // The screen name goes under key "p" for every network-dialog event here.
        analytics.trackEvent("bRetryNet", "p", screen)
    }

    override fun trackCall(screen: String) {
        analytics.trackEvent("bOperator", "p", screen)
    }

    override fun trackConnectionDialogClosed(screen: String) {
        analytics.trackEvent("wNoNetClose", "p", screen)
    }

    override fun trackCancel(screen: String) {
        analytics.trackEvent("wNoNetTap", "p", screen)
    }

    override fun trackConnectionLost(screen: String) {
        analytics.trackEvent("wNoNet", "p", screen)
    }

    override fun trackConnectionRestored(screen: String) {
        analytics.trackEvent("sNetRestored", "p", screen)
    }

    /**
     * Only stops without network count: when connectivity is present, nothing is sent or flagged.
     */
    override fun trackStop(context: Context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            appWasMinimized = true
            analytics.trackEvent("session_folded")
        }
    }

    /**
     * Compared with true because the flag starts as null; a resume with no prior offline stop
     * sends nothing.
     */
    override fun trackResume() {
        if (appWasMinimized == true) {
            appWasMinimized = false
            analytics.trackEvent("session_up")
        }
    }

    private var appWasMinimized: Boolean? = null

    override fun trackChatOpened() {
        analytics.trackEvent("sChatCome")
    }

    /**
     * grantResults must not be empty; only the first permission and its result are reported.
     */
    override fun trackPermissionResult(permissions: Array<out String>, grantResults: IntArray, screen: String) {
        analytics.trackEvent(
            "bPermission",
            AnalyticsParams.build(
                LinkedHashMap<String, String>(),
                "type" to if (permissions.isNotEmpty()) permissions[0] else "?",
                "button" to if (grantResults[0] == PackageManager.PERMISSION_GRANTED) "yes" else "no",
                "name" to screen
            )
        )
    }

    override fun trackOrderTimeClick(screen: String) {
        analytics.trackEvent("bTime", "screen", screen)
    }

    override fun trackPaymentClick(screen: String) {
        analytics.trackEvent("bPay", "screen", screen)
    }

    /**
     * idTariff is null when ride or its tariffClass is null.
     */
    override fun trackTariffClick(ride: Order?, screen: String) {
        analytics.trackEvent(
            "bTariff",
            AnalyticsParams.build(
                LinkedHashMap<String, String>(),
                "screen" to screen,
                "idTariff" to ride?.tariffClass?.toString()
            ))
    }

    override fun openTariffScreen() {
        analytics.trackEvent("tTariffsOpen")
    }

    override fun openTariffDescription() {
        analytics.trackEvent("bTariffInfo")
    }

    override fun selectTariff(tariff: TariffClass?) {
        // A null tariff sends the string "null" as tp, because Kotlin's toString on a null
        // receiver returns that text.
        analytics.trackEvent("cTariff", "tp", tariff?.classId.toString())
    }
}
