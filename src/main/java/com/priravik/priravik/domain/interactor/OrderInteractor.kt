package com.priravik.priravik.domain.interactor

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.MakeOrderResponse
import com.priravik.priravik.struct.Option
import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Tariff

/**
 * Contract for building and submitting a ride order; getOrder exposes the order the other members
 * edit, so changes made through setters show up there.
 */
interface OrderInteractor {

    fun getOrder(): Order

    suspend fun createOrderFromFavorite(favoriteId: Int)

    suspend fun createOrderFromTrip(tripId: Long, repeat: Boolean)

    suspend fun createOrderFromDeepLink(context: Context, deepLink: Uri, fromGoogle: Boolean)

    suspend fun createOrderFromIntent(intent: Intent)

    /**
     * resultCheck carries the outcome of checkOrder, so checkOrder is expected to run before
     * submitting; a null response means no order result came back.
     */
    suspend fun makeOrder(resultCheck: MakeOrderResultType): MakeOrderResponse?

    suspend fun calculate(order: Order?): CalculateResponse?

    suspend fun checkOrder(): MakeOrderResultType

    fun removePoint(position: Int)

    fun setPoint(position: Int, point: RoutePointResponse?)

    fun suggestPoint(point: RoutePointResponse)

    fun setRoute(route: MutableList<RoutePointResponse?>)

    /**
     * initOptions defaults to true, so callers that must keep the current options pass false
     * explicitly.
     */
    fun setTariff(newTariff: Tariff?,
                  newCarrier: Carrier?,
                  initOptions: Boolean = true)

    fun changeOption(option: Option)

    fun setPaymentMethod(paymentMethod: PaymentMethod?)

    fun setOrderComment(comment: String?)

    fun setNeedCheckFirstAddress(need: Boolean)

    fun resetOrder()

    fun resetRoute()

    fun setOrderDate(date: String?)

    fun changeOptions(options: List<Option>)

    fun setOtherPhone(phone: String?)

    fun isOrderFilled(): Boolean

    fun getSuggestOptions(): MutableList<Option>

    fun setPointComment(comment: String?)

    fun isNeedCheckFirstAddress(): Boolean
}
