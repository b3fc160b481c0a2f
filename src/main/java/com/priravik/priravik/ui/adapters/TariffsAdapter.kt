/*
 * Shows tariffs grouped under category headers in a RecyclerView. initListTariffs flattens the
 * categories into one list in which each category is followed by its own tariffs, and
 * getItemViewType picks header or item rows by each element's type. Item rows mark the tariff
 * matching selectedClassId with a background and stronger fonts, and show prices from the map
 * passed to invalidatePrices. Taps on a row or its details view go to the callbacks, resolved to
 * the tariff at that row at the moment of the click.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.model.EmptyHolder
import com.priravik.priravik.model.TariffClass
import com.priravik.priravik.model.OrderItem
import com.priravik.priravik.model.TariffCategory
import com.priravik.priravik.typeface.FontManager
import com.xantaxi.android.R
import ru.priravik.tools.ViewUtils

class TariffsAdapter(context: Context, callbacks: BaseTariffsAdapter.Callbacks) : BaseTariffsAdapter(context, callbacks) {

    /**
     * Price entries are keyed by the tariff's classId as a string; while this is null, no row
     * shows a price.
     */
    private var prices: Map<String, OrderItem>? = null

    /**
     * Redraws every row after the base class has taken the new categories and selection.
     */
    override fun setData(tariffs: List<TariffCategory>?, tariff: TariffClass?) {
        super.setData(tariffs, tariff)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is TariffCategory) HEADER else ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            HEADER -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(LAYOUT_HEADER, parent, false)
                return CategoryHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(LAYOUT_ITEM, parent, false)
                val holder = ViewHolder(view)
                holder.details.setOnClickListener {
                    // The position is read at click time rather than captured here, since the
                    // holder is reused for other rows; NO_POSITION means the row is being removed,
                    // and the tap is ignored.
                    val position = holder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        callbacks.onTariffDetailsClicked(items[position] as TariffClass)
                    }
                }
                holder.itemView.setOnClickListener {
                    val position = holder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        callbacks.onTariffClicked(items[position] as TariffClass)
                    }
                }
                return holder
            }
        }
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            HEADER -> {
                val categoryHolder = baseHolder as CategoryHolder
                val category = items[position] as TariffCategory
                categoryHolder.icon.setImageResource(category.iconRes)
                categoryHolder.title.text = category.name
            }
            ITEM -> {
                val holder = baseHolder as ViewHolder

                val tariff = items[position] as TariffClass

                // Each branch sets both the background and the fonts because a recycled holder may
                // still carry the other state from a previous row.
                val selected = tariff.classId == selectedClassId
                if (selected) {
                    ViewUtils.setBackground(holder.itemView, ContextCompat.getDrawable(context, R.drawable.selector))
                    // API 23 added the context-free setTextAppearance; older devices need the
                    // deprecated form.
                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        holder.price.setTextAppearance(R.style.TextViewStyle)
                    } else {
                        @Suppress("DEPRECATION")
                        holder.price.setTextAppearance(context, R.style.TextViewStyle)
                    }
                    FontManager.applyBoldViews(holder.name)
                } else {
                    ViewUtils.setBackground(holder.itemView, null)
                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        holder.price.setTextAppearance(R.style.TextViewStyleSecondary)
                    } else {
                        @Suppress("DEPRECATION")
                        holder.price.setTextAppearance(context, R.style.TextViewStyleSecondary)
                    }
                    FontManager.applyRegularViews(holder.name)
                }
                // This is applied after the text appearance, so the price keeps the regular font
                // whatever typeface the style sets.
                FontManager.applyRegularViews(holder.price)

                holder.name.text = tariff.name
                // The tariff's own text is set first so a recycled row never keeps a price
                // description from another tariff.
                holder.description.text = tariff.description

                holder.details.visibility = View.VISIBLE
                holder.details.contentDescription = context.getString(R.string.TariffDetails)

                // A non-empty description in the price entry replaces the tariff's own; with no
                // entry for this classId, the price view is hidden.
                if (prices != null && prices!!.containsKey(tariff.classId.toString())) {
                    val response = prices!![tariff.classId.toString()]
                    holder.price.visibility = View.VISIBLE
                    holder.price.text = response!!.price
                    if (!TextUtils.isEmpty(response.description)) {
                        holder.description.text = response.description
                    }
                } else {
                    holder.price.visibility = View.GONE
                }

                // The divider is shown only when a category header follows
                val nextIsCategory = position + 1 < itemCount && getItemViewType(position + 1) == HEADER
                // For categories A with t1 and t2 and B with t3, the list is A, t1, t2, B, t3.
                // Only t2, at position 2 with the header at 3, shows its divider, and t3, as the
                // last row, does not.
                ViewUtils.setVisibility(holder.divider, if (nextIsCategory) View.VISIBLE else View.INVISIBLE)
            }
        }
    }

    /**
     * Replaces the whole price map and rebinds all rows, so tariffs missing from the new map lose
     * their price.
     */
    fun invalidatePrices(prices: Map<String, OrderItem>) {
        this.prices = prices
        notifyDataSetChanged()
    }

    /**
     * Null categories give a null list rather than an empty one.
     */
    override fun initListTariffs(tariffCategories: List<TariffCategory>?): List<EmptyHolder>? {
        val list = mutableListOf<EmptyHolder>()
        if (tariffCategories == null) {
            return null
        }
        for (category in tariffCategories) {
            list.add(category)
            list.addAll(category.tariffs)
        }
        return list
    }

    inner class CategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var icon: ImageView = itemView.findViewById(R.id.item_header_icon)
        internal var title: TextView = itemView.findViewById(R.id.item_header_title)

        /**
         * The font is set once per holder, since the title view is reused across binds.
         */
        init {
            FontManager.applyMedium(title)
        }
    }

    inner class ViewHolder(itemView: View) : TariffBaseHolder(itemView) {

        internal var price: TextView = itemView.findViewById(R.id.tariff_price)
        internal var divider: View = itemView.findViewById(R.id.item_divider)

        init {
            FontManager.applyRegularViews(price)
        }

    }

    companion object {
        private const val HEADER = 1
        private const val ITEM = 2
        private const val LAYOUT_HEADER = R.layout.item_category_header
        private const val LAYOUT_ITEM = R.layout.item_tariff
    }
}
