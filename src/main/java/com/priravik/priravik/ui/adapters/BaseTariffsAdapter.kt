package com.priravik.priravik.ui.adapters

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.model.EmptyHolder
import com.priravik.priravik.model.TariffCategory
import com.priravik.priravik.model.TariffClass
import com.xantaxi.android.R

/**
 * Base of the tariff lists: keeps the rows that initListTariffs builds from the categories and the
 * class id of the chosen tariff; a tap on a tariff or on its details button goes to the callbacks.
 */
abstract class BaseTariffsAdapter(
    protected val context: Context,
    protected val callbacks: Callbacks
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Callbacks {
        fun onTariffClicked(tariff: TariffClass)

        fun onTariffDetailsClicked(tariff: TariffClass)
    }

    protected var items: List<EmptyHolder> = emptyList()

    /**
     * Null when no tariff is chosen. Only the class id is kept, so a chosen tariff is matched by
     * id, not by instance.
     */
    protected var selectedClassId: Int? = null

    /**
     * Only replaces the rows and the chosen class id. Redrawing is left to the caller or to an
     * overriding subclass.
     */
    open fun setData(tariffs: List<TariffCategory>?, tariff: TariffClass?) {
        items = initListTariffs(tariffs) ?: emptyList()
        selectedClassId = tariff?.classId
    }

    /**
     * The rows to show for the categories; null shows none.
     */
    protected abstract fun initListTariffs(tariffCategories: List<TariffCategory>?): List<EmptyHolder>?

    override fun getItemCount(): Int = items.size

    /**
     * Inner, so subclass holders can reach the adapter's members. Every row layout must contain
     * tariff_name, tariff_description and tariff_details, because the lookups run when the holder
     * is built.
     */
    open inner class TariffBaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val name: TextView = itemView.findViewById(R.id.tariff_name)
        internal val description: TextView = itemView.findViewById(R.id.tariff_description)
        internal val details: View = itemView.findViewById(R.id.tariff_details)
    }
}
