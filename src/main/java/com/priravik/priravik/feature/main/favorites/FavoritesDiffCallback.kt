package com.priravik.priravik.feature.main.favorites

import androidx.recyclerview.widget.DiffUtil
import com.priravik.priravik.model.OrderRequest

/**
 * Diffs two favourites lists in which a null entry is the header of the section that follows it.
 */
class FavoritesDiffCallback(
    private val oldList: List<OrderRequest?>,
    private val newList: List<OrderRequest?>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // Headers match when they head sections of the same type.
        if (oldItem == null || newItem == null) {
            // A header never matches an item. Example: old [null, A of type 1] and new [null, B of
            // type 1] give matching headers; B of type 2 does not. Two trailing headers match, as
            // nothing follows either.
            return oldItem == null && newItem == null
                    && oldList.getOrNull(oldItemPosition + 1)?.type == newList.getOrNull(newItemPosition + 1)?.type
        }
        // The same id under another type is a different item.
        return oldItem.id == newItem.id && oldItem.type == newItem.type
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // Only the first header is drawn without a divider, so a header moving to or from the top
        // changes.
        if (oldItem == null || newItem == null) {
            return (oldItemPosition == 0) == (newItemPosition == 0)
        }
        // Any difference found by equals redraws the row.
        return oldItem == newItem
    }
}
