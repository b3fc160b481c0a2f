/*
 * Turns address-search screen callbacks into analytics events sent through the injected
 * IAnalytics. It keeps a little state between calls to decide whether and how to report.
 * searchOnMapInProgress is armed by map moves and cleared by a select click or by search focus, so
 * one map session yields one unforced map event. toolbarBackButtonClick links trackHomeClick to
 * the next trackBack. trackHouseNumberHint arms a one-shot check in trackSearchText, which
 * compares against the previous text kept in lastSearchAddress.
 */
package com.priravik.priravik.feature.analytics

import android.content.pm.PackageManager
import android.text.TextUtils
import com.priravik.priravik.feature.analytics.core.AnalyticsParams
import com.priravik.priravik.feature.analytics.core.IAnalytics
import com.priravik.priravik.model.Address

class AddressSearchActivityAnalyticsImpl(val analytics: IAnalytics) :
    AddressSearchActivityAnalytics {

    /**
     * True while the user is moving the map; it suppresses repeat unforced bSearchMap events until
     * trackSelectClick or trackSearchFocus(true) clears it.
     */
    private var searchOnMapInProgress = false

    override fun trackScreenOpen() {
        analytics.trackEvent("pSearchAddressOpen")
    }

    override fun trackHomeClick() {
        // Only records the toolbar arrow; the event itself is sent by the following trackBack with
        // method "arrow".
        toolbarBackButtonClick = true
    }

    /**
     * Example: three unforced moves send one bSearchMap, and after a select click the next move
     * sends again. A forced call always sends.
     */
    override fun trackMapMove(forceTrack: Boolean) {
        // в случае, если мы заходим первый раз, аналитика будет отрабатывать
        // если повторно, посылаем аналитику только при событии forceTrack == true
        if (forceTrack) {
            analytics.trackEvent("bSearchMap")
        } else if (!searchOnMapInProgress) {
            searchOnMapInProgress = true
            analytics.trackEvent("bSearchMap")
        }
        // Set even after a forced send, so later unforced moves in the same session stay silent.
        searchOnMapInProgress = true
    }

    override fun trackSelectClick(prevAddress: Address, cityId: Int) {
        if (searchOnMapInProgress) {
            // Ends the map session so the next map move is reported again.
            searchOnMapInProgress = false
        }

        var params: Map<String, String> =
            if (prevAddress.addressId == 0) {
                mapOf("coordinates" to "1")
            } else {
                mapOf("name" to prevAddress.formatAddress("", cityId))
            }
        analytics.trackEvent("bAddressMapOk", params)
    }

    override fun trackSearchFocus(hasFocus: Boolean) {
        if (hasFocus) {
            // Focusing the search field ends any map session, so returning to the map reports
            // bSearchMap again.
            searchOnMapInProgress = false
        }
    }

    override
    /**
     * "bBackSearchWhence" is sent only when prevAddress is non-null and exitScreen is true. Its
     * method is "arrow" if trackHomeClick came first, otherwise "back".
     */
    fun trackBack(prevAddress: Address?, cityId: Int, exitScreen: Boolean) {
        prevAddress?.let {
            if (exitScreen) analytics.trackEvent(
                "bBackSearchWhence",
                AnalyticsParams.build(
                    LinkedHashMap<String, String>(),
                    "name" to prevAddress.formatAddress("", cityId),
                    "method" to if (toolbarBackButtonClick) "arrow" else "back"
                )
            )
        }
        // Cleared on every call, even when nothing is sent, so the arrow flag applies only to the
        // next trackBack.
        toolbarBackButtonClick = false
    }

    override fun trackVoiceSearch() {
        analytics.trackEvent("bSearchSpeak")
    }

    override fun trackAddressSelected(address: Address, allAddresses: List<Address>) {
        var addressType = getAnalyticsAddressType(address)

        // Templates are checked across the whole list, not just the chosen address: any entry with
        // a non-empty patternName sets check_template to 1.
        val isPattern = allAddresses.any { !it.patternName.isNullOrEmpty() }

        // history_address is "0" when addressHistoryOccasionalId is positive; otherwise null is
        // handed to AnalyticsParams.build.
        analytics.trackEvent(
            "cAddress",
            AnalyticsParams.build(
                LinkedHashMap<String, String>(),
                "st" to "$addressType",
                "check_template" to "${if (isPattern) 1 else 0}",
                "history_address" to if (address.addressHistoryOccasionalId > 0) "0" else null
            )
        )
    }

    override fun trackAddressChosen() {
        analytics.trackEvent("sAddressReady")
    }

    override fun trackNothingFound(query: String) {
        analytics.trackEvent("sBlankSearch", "name", query)
    }

    /**
     * Armed by trackHouseNumberHint and consumed by the next text change.
     */
    private var trackHouseNumberChanges = false
    /**
     * Previous search text, with null stored as an empty string, for comparison by the next
     * trackSearchText call.
     */
    private var lastSearchAddress = ""

    override fun trackSearchText(text: String?) {
        // Fires on the first typed character: "" followed by "L" sends cSearchAddress, but a
        // six-character text arriving at once does not.
        if (lastSearchAddress.isEmpty() && text?.count() == 1) {
            analytics.trackEvent("cSearchAddress")
        }

        if (trackHouseNumberChanges) {
            // Counts only growth of non-empty text: "Lenina" to "Lenina 5" sends the event, while
            // a deletion or a start from empty does not.
            if (lastSearchAddress.count() > 0 && lastSearchAddress.count() < (text ?: "").count()) {
                analytics.trackEvent("cHouseNumberSearchString")
            }
            // Reset whether or not the event fired, so one hint checks exactly one text change.
            trackHouseNumberChanges = false
        }

        lastSearchAddress = text ?: ""
    }

    /**
     * grantResults must hold at least one element, since its first entry is read unconditionally;
     * an empty permissions array reports type "?".
     */
    override fun trackLocationPermission(permissions: Array<out String>, grantResults: IntArray, screen: String) {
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

    /**
     * Same as trackLocationPermission: grantResults must not be empty.
     */
    override fun trackStoragePermission(permissions: Array<out String>, grantResults: IntArray, screen: String) {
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

    override fun trackNearDrivers(count: Int) {
        analytics.trackEvent("sShowCarsSearchAddress", "cars", "$count")
    }

    /**
     * Arms the one-shot growth check in trackSearchText before reporting that the hint was shown.
     */
    override fun trackHouseNumberHint() {
        trackHouseNumberChanges = true
        analytics.trackEvent("wHouseNumberSearchString")
    }


    /**
     * Set by trackHomeClick, then read and cleared by trackBack.
     */
    private var toolbarBackButtonClick = false

    /**
     * Pattern name wins over id and type: an address with a patternName and id 0 yields 8, not 9.
     * Id 0 alone yields 9; otherwise the types map to 1 through 7, and None or any other type to
     * 0.
     */
    private fun getAnalyticsAddressType(address: Address): Int {
        val addressType: Int

        if (!TextUtils.isEmpty(address.patternName)) {
            addressType = 8
        } else if (address.addressId != null && address.addressId == 0) {
            addressType = 9
        } else {
            addressType = when (address.addressType) {
                Address.AddressType.Street -> 1
                Address.AddressType.FullAddress -> 2
                Address.AddressType.RuralPoi -> 3
                Address.AddressType.UrbanPoi -> 4
                Address.AddressType.RuralZone -> 5
                Address.AddressType.City -> 6
                Address.AddressType.Village -> 7
                Address.AddressType.None -> 0
                else -> 0
            }
        }

        return addressType
    }

}
