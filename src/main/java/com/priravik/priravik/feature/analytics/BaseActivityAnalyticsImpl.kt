package com.priravik.priravik.feature.analytics

import android.content.Context
import android.content.pm.PackageManager
import com.priravik.priravik.feature.analytics.core.AnalyticsParams
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.model.TariffClass
import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.util.NetworkUtils

class BaseActivityAnalyticsImpl(val analytics: IAnalytics) : BaseActivityAnalytics {

    override fun noConnectionPositive(screen: String) {
        analytics.sendEvent("bRetryNet", "p", screen)
    }

    override fun noConnectionNeutral(screen: String) {
        analytics.sendEvent("bOperator", "p", screen)
    }

    override fun noConnectionAutoClose(screen: String) {
        analytics.sendEvent("wNoNetClose", "p", screen)
    }

    override fun noConnectionUserClose(screen: String) {
        analytics.sendEvent("wNoNetTap", "p", screen)
    }

    override fun noConnectionShow(screen: String) {
        analytics.sendEvent("wNoNet", "p", screen)
    }

    override fun connectionRestored(screen: String) {
        analytics.sendEvent("sNetRestored", "p", screen)
    }

    /**
     * The app is marked minimized, and "session_folded" sent, only when no network is available at
     * that moment.
     */
    override fun minimizeApp(context: Context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            appWasMinimized = true
            analytics.sendEvent("session_folded")
        }
    }

    /**
     * "session_up" is sent only after a minimize recorded while offline, and only once per
     * minimize.
     */
    override fun expandApp() {
        if (appWasMinimized == true) {
            appWasMinimized = false
            analytics.sendEvent("session_up")
        }
    }

    /**
     * Null until the first offline minimize, and false after an expand has been reported.
     */
    private var appWasMinimized: Boolean? = null

    override fun showChatMessage() {
        analytics.sendEvent("sChatCome")
    }

    /**
     * grantResults must hold at least one entry, or indexing it throws. A missing permission name
     * is reported as "?".
     */
    override fun locationPermission(permissions: Array<out String>, grantResults: IntArray, screen: String) {
        analytics.sendEvent(
            "bPermission",
            AnalyticsParams.build(
                LinkedHashMap<String, String>(),
                "type" to if (permissions.isNotEmpty()) permissions[0] else "?",
                "button" to if (grantResults[0] == PackageManager.PERMISSION_GRANTED) "yes" else "no",
                "name" to screen
            )
        )
    }

    override fun rideTimeClick(screen: String) {
        analytics.sendEvent("bTime", "screen", screen)
    }

    override fun ridePaymentClick(screen: String) {
        analytics.sendEvent("bPay", "screen", screen)
    }

    /**
     * idTariff is null when ride or its tariffClass is null.
     */
    override fun rideTariffClick(ride: Order?, screen: String) {
        analytics.sendEvent(
            "bTariff",
            AnalyticsParams.build(
                LinkedHashMap<String, String>(),
                "screen" to screen,
                "idTariff" to ride?.tariffClass?.toString()
            ))
    }

    override fun openTariffScreen() {
        analytics.sendEvent("tTariffsOpen")
    }

    override fun openTariffDescription() {
        analytics.sendEvent("bTariffInfo")
    }

    override fun selectTariff(tariff: TariffClass?) {
        // A null tariff or classId is sent as the text "null", because toString is called on a
        // nullable value.
        analytics.sendEvent("cTariff", "tp", tariff?.classId.toString())
    }
}
