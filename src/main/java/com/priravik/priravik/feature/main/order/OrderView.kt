/*
 * Declares what the order screen shows for its presenter: the draft and its route, date, tariff,
 * payment method and options. It also shows the price calculation and the price panel, snacks,
 * dialogs and the state of the order's creation.
 */
package com.priravik.priravik.feature.main.order

import com.priravik.priravik.feature.injection.BaseView
import com.priravik.priravik.model.Address
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.OrderDraft
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.ServiceClass
import com.priravik.priravik.model.ServiceOption
import com.priravik.priravik.model.TariffClass

interface OrderView : BaseView {
    /**
     * True while the screen is resumed.
     */
    fun isActive(): Boolean

    fun updateOrder(order: OrderDraft?)

    /**
     * Takes only non-null addresses, unlike the list that OrderPresenter.updateRoute takes.
     */
    fun showRoute(route: List<Address>)

    fun displayDate(date: String)

    fun displayTariff(tariff: TariffClass?, carrier: ServiceClass?)

    fun displayPaymentMethod(paymentMethod: PaymentMethod?)

    fun displayOptions(options: List<ServiceOption>?, comment: String?, otherPhone: String?)

    fun onCalculate(calculateResponse: CalculateResponse?)

    /**
     * hasPrice is true when the calculation brought a message to show.
     */
    fun handleVisibilityPricePanel(calculating: Boolean, hasPrice: Boolean)

    fun showPointCommentDialog()

    fun showSnack(text: String?)

    fun showDialog(dialogId: Int)

    /**
     * order defaults to null, so a state can be reported without a draft.
     */
    fun onChangeOrderState(state: OrderState, order: OrderDraft? = null)

    fun getDisplayedOptions(): List<ServiceOption>

    fun clearFocus()
}
