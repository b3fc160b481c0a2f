package com.priravik.priravik.feature.main.trips

import androidx.recyclerview.widget.DiffUtil
import com.priravik.priravik.domain.ride.Order

/**
 * Diffs two trips lists shown in display modes oldMode and newMode; a change of mode changes every
 * row.
 */
class RidesDiffCallback(
    private val oldList: List<Order>,
    private val newList: List<Order>,
    private val oldMode: Int,
    private val newMode: Int
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    /**
     * A row keeps its identity across a change of mode, so it is rebound in place rather than
     * moved.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].orderId == newList[newItemPosition].orderId

    /**
     * Unequal modes report every row as changed, so all rows are rebound.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldMode == newMode && oldList[oldItemPosition] == newList[newItemPosition]
}
