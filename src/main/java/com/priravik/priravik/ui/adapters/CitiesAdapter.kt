package com.priravik.priravik.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.model.City
import com.priravik.priravik.model.Country
import com.priravik.priravik.util.AddressFormatter
import java.util.ArrayList
import java.util.LinkedHashSet

/**
 * Lists cities with a second line under each name; the part of the name matching the search query
 * is set in bold.
 */
class CitiesAdapter(
    private var cities: List<CityItem>,
    private val callback: Callbacks
) : RecyclerView.Adapter<CitiesAdapter.ViewHolder>() {

    private var query: String? = null

    class CityItem(val source: City, val title: String?, val subtitle: String?) {

        /**
         * Equality by source and title lets the set recognise items built separately for the same
         * city as duplicates.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as CityItem
            if (source != other.source) return false
            return title == other.title
        }

        /**
         * Hashes source and title, the same fields equals compares, so the LinkedHashSet in filter
         * sees equal items as one. A null title counts as 0. For example, a source hash of 5 and a
         * title hash of 2 give 157.
         */
        override fun hashCode(): Int {
            return source.hashCode() * 31 + (title?.hashCode() ?: 0)
        }
    }

    /**
     * Builds the item shown for a city of the given country.
     */
    interface CityMapper {
        fun toCityItem(country: Country, city: City): CityItem
    }

    interface Callbacks {
        fun onCitySelected(city: City)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val city = cities[position]
        // The listener is set again on every bind because holders are reused for other positions.
        holder.itemView.setOnClickListener { callback.onCitySelected(city.source) }
        holder.tvCity.text = AddressFormatter.formatAddress(city.title, query)
        holder.tvSubtitle.text = city.subtitle
    }

    override fun getItemCount(): Int {
        return cities.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvCity: TextView = view.findViewById(android.R.id.text1)
        val tvSubtitle: TextView = view.findViewById(android.R.id.text2)
    }

    /**
     * The query is kept only for bolding, not for filtering. Filtering is done by filter before
     * the items arrive here.
     */
    fun setData(items: List<CityItem>, query: String) {
        this.cities = items
        this.query = query
        // The whole list is redrawn because a new query changes every row's formatting.
        notifyDataSetChanged()
    }

    companion object {

        // Cities whose name starts with the query come first, then those that only contain it
        fun filter(countries: MutableList<Country>?, q: String, mapper: CityMapper): MutableList<CityItem> {
            if (countries == null) return ArrayList()
            // Both sides are lowered the same way, so matching ignores case. An empty query
            // matches every city.
            val lowered = q.toLowerCase()
            // The set keeps insertion order, so prefix matches stay first. A city found by both
            // passes is kept once, in the first pass's place.
            val lst: MutableSet<CityItem> = LinkedHashSet()
            for (country in countries)
                for (city in country.cities ?: City.EMPTY)
                    if (city.name.toLowerCase().startsWith(lowered)) lst.add(mapper.toCityItem(country, city))
            for (country in countries)
                for (city in country.cities ?: City.EMPTY)
                    if (city.name.toLowerCase().contains(lowered)) lst.add(mapper.toCityItem(country, city))
            return ArrayList(lst)
        }
    }
}
