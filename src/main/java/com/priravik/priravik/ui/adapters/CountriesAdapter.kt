/*
 * Shows country rows in a RecyclerView, passing each row's title and the current query to
 * AddressFormatter.formatAddress, and hands the tapped row's Country to Callbacks. The companion
 * filter builds the row list for a query, and updateData installs that list and query. Until
 * updateData runs, query stays null and is passed to the formatter as null.
 */
package com.priravik.priravik.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.model.Country
import com.priravik.priravik.util.AddressFormatter
import com.xantaxi.android.R
import java.util.ArrayList
import java.util.LinkedHashSet

class CountriesAdapter(
    private var countries: MutableList<CountryItem>,
    private val callback: Callbacks
) : RecyclerView.Adapter<CountriesAdapter.ViewHolder>() {

    private var query: String? = null

    /**
     * Equality and hashing cover both source and title, which lets the LinkedHashSet in filter
     * drop a country matched a second time.
     */
    class CountryItem(var source: Country, val title: String?) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as CountryItem
            if (source != other.source) return false
            return title == other.title
        }

        override fun hashCode(): Int {
            return source.hashCode() * 31 + (title?.hashCode() ?: 0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_simple, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val city = countries[position]
        // The listener is set on every bind, so a recycled view reports the Country now at its
        // position.
        holder.itemView.setOnClickListener { callback.onCountrySelected(city.source) }
        holder.tvCountry?.text = AddressFormatter.formatAddress(city.title, query)
    }

    override fun getItemCount(): Int {
        return countries.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var tvCountry: TextView?

        init {
            tvCountry = itemView.findViewById<TextView>(R.id.title)
        }
    }

    interface Callbacks {

        fun onCountrySelected(country: Country)
    }

    fun updateData(items: MutableList<CountryItem>, query: String) {
        this.countries = items
        this.query = query
        // There is no diff step, so every visible row is rebound with the new query.
        notifyDataSetChanged()
    }

    companion object {

        // Countries whose name starts with the query come first, then those that only contain it
        fun filter(countries: MutableList<Country>?, q: String): MutableList<CountryItem> {
            // A null or empty country list gives an empty result without touching the query.
            return if (countries == null || countries.isEmpty()) {
                ArrayList()
            } else {
                // Both sides are lowercased, so matching ignores case.
                val lowered = q.toLowerCase()
                // The set keeps insertion order and drops duplicates; for query "an", Andorra
                // enters in the first loop and Japan in the second, giving [Andorra, Japan].
                val lst: MutableSet<CountryItem> = LinkedHashSet()
                val mapper = object {
                    fun toCountryItem(country: Country): CountryItem =
                            CountryItem(country, country.name)
                }
                for (country in countries)
                    if (country.name.toLowerCase()
                                    .startsWith(lowered)
                    ) lst.add(mapper.toCountryItem(country))
                // An empty query matches every name in the first loop, so this loop adds nothing
                // new.
                for (country in countries)
                    if (country.name.toLowerCase()
                                    .contains(lowered)
                    ) lst.add(mapper.toCountryItem(country))
                ArrayList(lst)
            }
        }
    }
}
