/*
 * Declares the order-building operations: creating a draft from a favorite, a past trip, a deep
 * link or an intent, editing its route points, tariff, options, payment and notes, and then
 * pricing and placing it. checkOrder yields the MakeOrderResultType that makeOrder takes, so a
 * check comes before placing the order, and getOrder exposes the current draft.
 */
package com.priravik.priravik.domain.interactor

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.ServiceClass
import com.priravik.priravik.model.EntityWithId
import com.priravik.priravik.model.ServiceOption
import com.priravik.priravik.model.OrderDraft
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.Address
import com.priravik.priravik.model.TariffClass

interface OrderInteractor {

    fun getOrder(): OrderDraft

    suspend fun createOrderFromFavorite(favoriteId: Int)

    suspend fun createOrderFromTrip(tripId: Long, repeat: Boolean)

    suspend fun createOrderFromDeepLink(context: Context, deepLink: Uri, fromGoogle: Boolean)

    suspend fun createOrderFromIntent(intent: Intent)

    /**
     * Takes the result of checkOrder and returns an entity carrying an id, or null.
     */
    suspend fun makeOrder(resultCheck: MakeOrderResultType): EntityWithId?

    suspend fun calculate(order: OrderDraft?): CalculateResponse?

    suspend fun checkOrder(): MakeOrderResultType

    fun removePoint(position: Int)

    fun setPoint(position: Int, point: Address?)

    fun suggestPoint(point: Address)

    fun setRoute(route: List<Address?>)

    /**
     * Leaving initOptions at its default of true asks for the options to be initialised along with
     * the new tariff.
     */
    fun setTariff(newTariff: TariffClass?,
                  newCarrier: ServiceClass?,
                  initOptions: Boolean = true)

    fun changeOption(option: ServiceOption)

    fun setPaymentMethod(paymentMethod: PaymentMethod?)

    fun setMeetPoint(comment: String?)

    fun setNeedCheckFirstAddress(need: Boolean)

    fun resetOrder()

    fun resetRoute()

    fun setOrderDate(date: String?)

    fun changeOptions(options: List<ServiceOption>)

    fun setOtherPhone(phone: String?)

    fun isOrderFilled(): Boolean

    fun getSuggestOptions(): MutableList<ServiceOption>

    fun setRemark(comment: String?)

    fun isNeedCheckFirstAddress(): Boolean
}
