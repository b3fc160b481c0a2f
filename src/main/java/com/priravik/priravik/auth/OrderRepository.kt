/*
 * Declares the reads and edits screens make on one order draft. getOrder hands out the draft, and
 * each other method replaces one part of it: tariff, carrier, options and payment, or route
 * points, comments, date, other phone and referral. What a null argument does is left to the
 * implementation.
 */
package com.priravik.priravik.auth

import com.priravik.priravik.model.ServiceClass
import com.priravik.priravik.model.ServiceOption
import com.priravik.priravik.model.OrderDraft
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.Address
import com.priravik.priravik.model.TariffClass

/**
 * Holds the order being composed; every setter changes that one order in place.
 */
interface OrderRepository {

    fun getOrder(): OrderDraft

    fun resetRoute()

    fun setTariff(tariff: TariffClass?)

    fun setCarrier(carrier: ServiceClass?)

    fun setAndMergeOptions(options: MutableList<ServiceOption>?, includeNotReused: Boolean)

    fun setPaymentMethod(paymentMethod: PaymentMethod?)

    fun setPoint(position: Int, point: Address?)

    fun removePoint(position: Int)

    /**
     * The route list takes nullable entries, so a route may hold empty point slots.
     */
    fun updateRoute(route: MutableList<Address?>)

    fun setMeetPoint(comment: String?)

    fun setRemark(comment: String?)

    fun setOrderDate(date: String?)

    fun setOtherPhone(phone: String?)

    fun setReferral(organizationId: String?, orderId: String?)

    fun setOptions(options: List<ServiceOption>?)

    fun getSuggestedBeforeOptions(): MutableList<ServiceOption>
}
