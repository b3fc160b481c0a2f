/*
 * Declares the order screen's presenter. It holds the order draft and changes its date, tariff,
 * payment method, options, comments, other phone and route points. It also asks for the price and
 * places the order. The presenter hands results back through OrderView.
 */
package com.priravik.priravik.feature.main.order

import com.priravik.priravik.model.Address
import com.priravik.priravik.model.OrderDraft
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.ServiceClass
import com.priravik.priravik.model.ServiceOption
import com.priravik.priravik.model.TariffClass
import java.util.Calendar
import java.util.Date

interface OrderPresenter {
    fun getOrder(): OrderDraft

    fun loadOrder()

    /**
     * Waits delayMillis before asking for the price; a newer call drops the waiting one.
     */
    fun calculate(delayMillis: Long = 500L)

    fun selectDate(start: Calendar, date: Date?)

    fun selectTariff(tariff: TariffClass?, carrier: ServiceClass?)

    fun selectPaymentMethod(paymentMethod: PaymentMethod?)

    fun startListenPayments()

    fun stopListenPayments()

    fun resetPaymentMethod()

    fun checkFirstAddressIfNeeded()

    fun setMeetPoint(comment: String?)

    fun setOtherPhone(phone: String?)

    fun setRemark(comment: String?)

    fun changeOption(option: ServiceOption)

    fun changeOptions(options: List<ServiceOption>)

    fun getDateString(normalDate: Date?): String

    fun getOrderDate(): Date?

    fun getSuggestOptions(): List<ServiceOption>

    fun removePoint(position: Int)

    /**
     * position is the index in the route, and point may be null.
     */
    fun setPoint(position: Int, point: Address?, checkCity: Boolean)

    /**
     * The list may hold null entries, while the list that OrderView.showRoute takes holds none.
     */
    fun updateRoute(route: List<Address?>)

    fun makeOrder()
}
