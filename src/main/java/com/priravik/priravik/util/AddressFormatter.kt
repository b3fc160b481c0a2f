package com.priravik.priravik.util

import android.content.Context
import android.graphics.Typeface
import android.location.Location
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.priravik.priravik.extensions.browseLink
import com.priravik.priravik.model.Address
import java.util.Locale

class AddressFormatter {

    companion object {

        /**
         * Makes the links already in the text clickable. They open outside the app, which also
         * works from the application context the callers pass.
         */
        @JvmStatic
        fun applyTo(context: Context, textView: TextView) {
            // Copied into a SpannableString so the spans can be changed whatever kind of text the
            // view holds.
            val text = SpannableString(textView.text)
            for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
                val start = text.getSpanStart(span)
                val end = text.getSpanEnd(span)
                val flags = text.getSpanFlags(span)
                // The URLSpan is removed so a tap does not open the link a second time through its
                // own handler.
                text.removeSpan(span)
                text.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        context.browseLink(span.url, false)
                    }
                }, start, end, flags)
            }
            textView.text = text
            // Without LinkMovementMethod, taps never reach the clickable spans.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }

        /**
         * Titles of the route's points joined with arrows; points inside the given city get the
         * short form. A null or empty route gives "".
         */
        @JvmStatic
        fun formatRoute(cityId: Int?, route: List<Address?>?): String {
            if (route == null) return ""
            // Null points and empty titles are dropped, so no empty segment sits between the
            // arrows: "A", null, "B" gives "A → B".
            return route.filterNotNull()
                .map { PriravikUtils.formatAddressForOrder(it, cityId, "", true, false, false).first }
                .filter { !it.isNullOrEmpty() }
                .joinToString(" → ")
        }

        /**
         * Sets every occurrence of the query in bold, ignoring case. A null title gives "", and a
         * blank query leaves the title plain.
         */
        @JvmStatic
        fun formatAddress(title: String?, query: String?): CharSequence {
            val result = SpannableString(title ?: "")
            if (query.isNullOrBlank()) return result

            // Positions found in this lowered copy are applied to the original title.
            val text = result.toString().lowercase(Locale.getDefault())
            // The query is trimmed, so " ab " bolds "ab".
            val needle = query.trim().lowercase(Locale.getDefault())
            var start = text.indexOf(needle)
            while (start >= 0) {
                result.setSpan(StyleSpan(Typeface.BOLD), start, start + needle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The search resumes after each match, so matches never overlap: "aa" in "aaa"
                // bolds only the first two letters.
                start = text.indexOf(needle, start + needle.length)
            }
            return result
        }

        /**
         * Reads a ride link in the pickup[...]/dropoff[...] form: latitude, longitude and a name
         * from nickname or formatted_address. A pickup given as "my_location", or not given at
         * all, is the device's last location when one is known. A pickup that cannot be read
         * keeps its slot, empty; a dropoff that cannot be read is left out.
         */
        @JvmStatic
        fun parseAddresses(context: Context, location: Location?, uri: Uri): List<Address?> {
            val result = ArrayList<Address?>()

            // A null location here leaves the pickup slot null.
            val pickup = if (uri.getQueryParameter("pickup") == "my_location" || uri.getQueryParameter("pickup[latitude]") == null)
                location?.let { fromLocation(it) }
            else
                fromPoint(uri, "pickup")
            // The pickup is always added, even as null, so the dropoff is always at index 1 when
            // present.
            result.add(pickup)

            fromPoint(uri, "dropoff")?.let { result.add(it) }

            return result
        }

        private fun fromLocation(location: Location): Address {
            val address = Address()
            address.addressId = 0
            address.latitude = location.latitude
            address.longitude = location.longitude
            return address
        }

        private fun fromPoint(uri: Uri, prefix: String): Address? {
            // A missing or non-numeric coordinate drops the whole point.
            val latitude = uri.getQueryParameter("$prefix[latitude]")?.toDoubleOrNull() ?: return null
            val longitude = uri.getQueryParameter("$prefix[longitude]")?.toDoubleOrNull() ?: return null

            val address = Address()
            address.addressId = 0
            // The nickname wins over formatted_address. With neither, the name stays null.
            address.addressName = uri.getQueryParameter("$prefix[nickname]")
                ?: uri.getQueryParameter("$prefix[formatted_address]")
            address.latitude = latitude
            address.longitude = longitude
            return address
        }
    }
}
