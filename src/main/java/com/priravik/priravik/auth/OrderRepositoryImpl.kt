/*
 * Keeps one order draft for the repository's lifetime and applies every edit directly to it, so
 * each caller of getOrder gets the same object and sees later changes. Route edits go through the
 * private updateRoute, which leaves the points list ending with an empty slot after each such
 * edit.
 */
package com.priravik.priravik.auth

import com.priravik.priravik.model.ServiceClass
import com.priravik.priravik.model.ServiceOption
import com.priravik.priravik.model.OrderDraft
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.Address
import com.priravik.priravik.model.TariffClass

class OrderRepositoryImpl : OrderRepository {

    /**
     * Created once and never replaced, only mutated by the setters below.
     */
    private val order: OrderDraft = OrderDraft()

    override fun getOrder(): OrderDraft = order

    override fun resetRoute() {

        // Leaves exactly two null slots, which updateRoute treats as already ending with an empty
        // point.
        order.points.clear()
        order.points.add(null)
        order.points.add(null)

    }

    override fun setTariff(tariff: TariffClass?) {
        order.serviceInfo = tariff
    }

    override fun setCarrier(carrier: ServiceClass?) {
        order.extraInfo = carrier
    }

    /**
     * Merge by optionId: each current option is replaced by a matching new one only if
     * includeNotReused is true or its useNoRepeat is below 1. Otherwise the old option is kept.
     * New options whose id matches no current option are not added. Example: current [id1, id2],
     * new [id1 with useNoRepeat 1], includeNotReused false gives [old id1, id2].
     */
    override fun setAndMergeOptions(options: MutableList<ServiceOption>?, includeNotReused: Boolean) {
        // With no current options, the incoming list becomes the base, so the loop below then
        // matches each option against itself.
        if (order.selectedOptions == null) {
            order.selectedOptions = options?.toMutableList()
        }
        val result = ArrayList<ServiceOption>()
        order.selectedOptions?.forEach { orderOption ->
            var isFoundChanged = false
            options?.forEach { newOption ->
                if (orderOption != null && orderOption.optionId == newOption.optionId) {
                    if (includeNotReused || newOption.useNoRepeat < 1) {
                        result.add(newOption)
                        isFoundChanged = true
                    }
                }
            }
            // Kept unchanged when nothing matched, or when every match was rejected by the reuse
            // rule.
            if (!isFoundChanged) result.add(orderOption)
        }
        order.selectedOptions = result
    }

    override fun setPaymentMethod(paymentMethod: PaymentMethod?) {
        order.paymentMethod = paymentMethod
    }

    override fun setPoint(position: Int, point: Address?) {
        // The position must already exist in the list, or this throws IndexOutOfBoundsException.
        order.points[position] = point

        updateRoute()
    }

    override fun removePoint(position: Int) {
        order.points.removeAt(position)
        updateRoute()
    }

    // Keeps an empty point at the end of the route unless it already ends with one
    private fun updateRoute() {
        // Example: [A, null] returns unchanged, while [A, B] or a single [null] gets one more
        // null.
        if (order.points.size >= 2 && order.points.lastOrNull() == null) {
            return
        }
        order.points.add(null)
    }

    override fun updateRoute(route: MutableList<Address?>) {
        // Stores the caller's list itself rather than a copy, so later changes to it show in the
        // draft. A list that is not an ArrayList throws ClassCastException here.
        order.points = route as ArrayList<Address?>
        updateRoute()
    }

    override fun setMeetPoint(comment: String?) {
        // Sets the comment on the first point only, and does nothing if that point is still empty.
        order.points[0]?.comment = comment
    }

    override fun setRemark(comment: String?) {
        order.remark = comment
    }

    override fun setOrderDate(date: String?) {
        order.date = date
    }

    override fun setOtherPhone(phone: String?) {
        order.otherPhone = phone
    }

    override fun setReferral(organizationId: String?, orderId: String?) {
        order.refOrgId = organizationId
        order.refOrderId = orderId
    }

    override fun setOptions(options: List<ServiceOption>?) {
        order.selectedOptions = options?.toMutableList()
    }

    override fun getSuggestedBeforeOptions(): MutableList<ServiceOption> {
        val beforeOption = mutableListOf<ServiceOption>()
        order.selectedOptions?.forEach { option ->
            if (option.suggestBeforeCreate && option.value.isNullOrBlank() && option.visible) {
                beforeOption.add(option)
            }
        }
        return beforeOption
    }
}
