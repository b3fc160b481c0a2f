/*
 * Turns main-screen callbacks into named events sent through the injected IAnalytics. Most methods
 * send one fixed event, while a few carry state between calls. onAuthData stores a ConfigResponse
 * that later city events read for the suggested city. onTab sets a flag that the next
 * onTabSelected reads and clears. City-dialog callbacks are only reported when their listenerId is
 * -10. setUser sends one USER_INFO event with screen, language, network and font-scale details
 * read from the Activity.
 */
package com.priravik.priravik.feature.analytics

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import com.priravik.priravik.feature.analytics.core.AnalyticsParams
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.model.City
import com.priravik.priravik.model.PromoBanner
import com.priravik.priravik.model.ConfigResponse
import com.priravik.priravik.model.User
import com.priravik.priravik.util.AppState
import com.priravik.priravik.util.LanguageHandler
import com.priravik.priravik.util.PriravikUtils
import com.xantaxi.android.R

class MainActivityAnalyticsImpl(val analytics: IAnalytics) : MainActivityAnalytics {

    /**
     * Only trackCityEvent reads this, for suggestedCity; while it is null, id_bcity is sent as an
     * empty string.
     */
    var loginResponse: ConfigResponse? = null

    /**
     * Set by onTab and always reset at the end of onTabSelected, so it affects at most one
     * selection.
     */
    private var tabOpenAutomatically = false
    /**
     * These codes are what onPositive, onNegative and onNeutral pass to trackCityResult as
     * literals 0, 1 and 2.
     */
    private val cityOkCode = 0
    private val cityNoCode = 1
    private val cityOtherCode = 2

    override fun onAuthData(loginResponse: ConfigResponse?) {
        this.loginResponse = loginResponse
    }

    override fun onLogin(screen: String) {
        analytics.trackEvent("bLogin", AnalyticsParams.put(mutableMapOf(), "source", screen))
    }

    override fun setUser(context: Activity, user: User?) {
        val params = mutableMapOf<String, String>()
        val metrics = DisplayMetrics()
        // getRealMetrics on API 17+ includes areas taken by system bars; older devices fall back
        // to getMetrics, which reports the app window size.
        if (Build.VERSION.SDK_INT >= 17) {
            context.windowManager.defaultDisplay.getRealMetrics(metrics)
        } else {
            context.windowManager.defaultDisplay.getMetrics(metrics)
        }

        AnalyticsParams.put(params, "user", AppState.getRegistrationToken())
        // A null user or cityId is sent as the text "null", because toString on a nullable value
        // yields that string.
        AnalyticsParams.put(params, "city_id", user?.activeOrderInfo?.cityId.toString())
        // The nullable result maps to three codes: unknown gives "0", normal gives "1", large
        // gives "2".
        AnalyticsParams.put(params, "dev", when(PriravikUtils.isLargeScreen(context)) {
            null -> "0"
            false -> "1"
            true -> "2"
        })
        AnalyticsParams.put(params, "width", metrics.widthPixels.toString())
        AnalyticsParams.put(params, "height", metrics.heightPixels.toString())

        val lang = LanguageHandler.getInstance().currentLanguage?.name ?: ""
        AnalyticsParams.put(params, "lang", lang)

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivityManager != null) {
            val activeNetwork = connectivityManager.activeNetworkInfo
            // WIFI is reported only for a connected Wi-Fi network; in any other state the phone
            // radio type is sent instead. If the ConnectivityManager is null, net_type is left
            // out.
            if (activeNetwork?.isConnected == true && activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                AnalyticsParams.put(params, "net_type", "WIFI")
            } else {
                val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                if (manager != null) {
                    when (manager.phoneType) {
                        TelephonyManager.PHONE_TYPE_NONE -> AnalyticsParams.put(params, "net_type", "NONE")
                        TelephonyManager.PHONE_TYPE_GSM -> AnalyticsParams.put(params, "net_type", "GSM")
                        TelephonyManager.PHONE_TYPE_CDMA -> AnalyticsParams.put(params, "net_type", "CDMA")
                        TelephonyManager.PHONE_TYPE_SIP -> AnalyticsParams.put(params, "net_type", "SIP")
                        else -> AnalyticsParams.put(params, "net_type", "NONE")
                    }
                    // net_name is left out when the operator name is null or empty.
                    if (!TextUtils.isEmpty(manager.networkOperatorName)) {
                        AnalyticsParams.put(params, "net_name", manager.networkOperatorName)
                    }
                }
            }
        }

        val scale = PriravikUtils.getFontScale(context)
        AnalyticsParams.put(params, "fontSize", scale.toString())

        analytics.trackEvent("USER_INFO", params)
    }

    override fun init() {
        analytics.trackEvent("pMainScreenOpen")
    }

    /**
     * The flag is cleared by the next onTabSelected call, so only that one open skips its button event.
     */
    override fun onTab(itemId: Int) {
        this.tabOpenAutomatically = true
    }

    /**
     * The "b" event is sent only for selections not preceded by onTab, but the "p" event is sent
     * every time. For example, onTab followed by onTabSelected(navigation_order) sends only
     * pOrderTabOpen. Unknown ids send nothing, yet the flag is still cleared.
     */
    override fun onTabSelected(itemId: Int) {
        if (!tabOpenAutomatically) {
            when (itemId) {
                R.id.navigation_order -> analytics.trackEvent("bOrderTabOpen")
                R.id.navigation_trips -> analytics.trackEvent("bOrderHistoryTabOpen")
                R.id.navigation_favorites -> analytics.trackEvent("bOrderTemplatesTabOpen")
                R.id.navigation_menu -> analytics.trackEvent("bMenuTabOpen")
            }
        }
        when (itemId) {
            R.id.navigation_order -> analytics.trackEvent("pOrderTabOpen")
            R.id.navigation_trips -> analytics.trackEvent("pOrderHistoryTabOpen")
            R.id.navigation_favorites -> analytics.trackEvent("pOrderTemplatesTabOpen")
            R.id.navigation_menu -> analytics.trackEvent("pMenuTabOpen")
        }
        tabOpenAutomatically = false
    }

    override fun onPositive(user: User?, listenerId: Int) {
        trackCityResult(user, 0, listenerId)
    }

    override fun onNegative(user: User?, listenerId: Int) {
        trackCityResult(user, 1, listenerId)
    }

    override fun onNeutral(user: User?, listenerId: Int) {
        trackCityResult(user, 2, listenerId)
    }

    override fun onCancel(user: User?, listenerId: Int) {
        // Dismissing the dialog counts as a refusal and sends bCityNo, under the same -10 listener
        // check as the buttons.
        if (listenerId == -10)
            trackCityEvent(user, "bCityNo")
    }

    /**
     * result is the listenerId, so only the dialog with id -10 is tracked. For example,
     * onNegative(user, -10) passes code 1 and sends bCityNo. Any code other than 0 or 1 becomes
     * bCityOther.
     */
    private fun trackCityResult(user: User?, code: Int, result: Int) {
        if (result != -10)
            return
        val event = when (code) {
            cityOkCode -> "bCityOk"
            cityNoCode -> "bCityNo"
            else -> "bCityOther"
        }
        trackCityEvent(user, event)
    }

    override fun onCitiesOpen() {
        analytics.trackEvent("sNoCity")
    }

    override fun onTripClick(user: User?, city: City, fromPoint: Boolean) {
        val params = mutableMapOf<String, String>()
        // Sends the chosen city as id_wcity next to the user's current city; method tells whether
        // the trip came from a point selection.
        analytics.trackEvent("wCity", AnalyticsParams.build(params,
            "id_wcity" to city.id.toString(),
            "id_city" to user?.activeOrderInfo?.cityId.toString(),
            "method" to if (fromPoint) "select_point" else "start"))
    }

    private fun trackCityEvent(user: User?, event: String) {
        val params = mutableMapOf<String, String>()
        // The suggested city comes from the stored config response, and is an empty string before
        // onAuthData or when no city was suggested.
        val cityId = loginResponse?.suggestedCity?.toString() ?: ""
        analytics.trackEvent(event, AnalyticsParams.build(params,
                "id_city" to user?.activeOrderInfo?.cityId.toString(),
                "id_bcity" to cityId
        ))
    }

    override fun onMenuItemClick(id: Int) {
        // Ids not listed here send no event.
        when (id) {
            R.id.non_cash -> analytics.trackEvent("bNonCash")
            R.id.feedback -> analytics.trackEvent("bSupport")
            R.id.promocode -> analytics.trackEvent("bPromoCode")
            R.id.about -> analytics.trackEvent("bInfoApp")
            R.id.share -> analytics.trackEvent("bShareApp")
            R.id.preferences -> analytics.trackEvent("bConf")
            R.id.exit -> analytics.trackEvent("bExit")
        }
    }

    override fun onPromoBanner(item: PromoBanner) {
        // Each promo banner is reported as bBeDriver, with the banner type and the AppsFlyer uid
        // attached.
        analytics.trackEvent("bBeDriver",
                AnalyticsParams.build(mutableMapOf(),
                        "type" to item.type,
                        "af" to AppState.getAppsFlyerUid()
                )
        )
    }

    override fun onExitConfirm() {
        analytics.trackEvent("wClose")
    }

    override fun onExitDialog() {
        analytics.trackEvent("wCloseOk")
    }

    override fun onProfileClick() {
        analytics.trackEvent("bPhone")
    }

    override fun onExit() {
        analytics.trackEvent("bMainBack")
    }
}
