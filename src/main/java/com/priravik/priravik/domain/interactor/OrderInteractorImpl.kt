/*
 * Builds and validates a taxi order draft held by OrderRepository, filling it from favorites, past
 * trips, deep links or intents and then pricing or submitting it through Api. Every setter passes
 * straight to the repository, and the interactor adds defaults and fallbacks: the current tariff,
 * the owned payment method, and merging of previously chosen options. Three flags live only here:
 * orderFilled stops a location suggestion from overwriting a prefilled route,
 * needCheckFirstAddress tells callers to re-check the start point, and suggestOptionsShowed lets
 * checkOrder show option suggestions once per order. Callers are expected to run checkOrder and
 * pass its result to makeOrder, which submits only on OK.
 */
package com.priravik.priravik.domain.interactor

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.Api
import com.priravik.priravik.auth.AuthDataRepository
import com.priravik.priravik.auth.FavoritesRepository
import com.priravik.priravik.auth.OrderRepository
import com.priravik.priravik.auth.TripsRepository
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.ServiceClass
import com.priravik.priravik.model.EntityWithId
import com.priravik.priravik.model.ServiceOption
import com.priravik.priravik.model.OrderDraft
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.Address
import com.priravik.priravik.model.TariffClass
import com.priravik.priravik.util.AppState
import com.priravik.priravik.util.AddressFormatter
import com.priravik.priravik.util.OrderParamsCreator
import com.priravik.priravik.util.PhoneCountry
import com.priravik.priravik.util.PriravikUtils

class OrderInteractorImpl(
    private val orderRepository: OrderRepository,
    private val tripsRepository: TripsRepository,
    private val favoritesRepository: FavoritesRepository,
    private val authDataRepository: AuthDataRepository,
    private val serverApi: Api

) : OrderInteractor {

    /**
     * Set by the createOrderFrom methods and cleared by resetOrder; suggestPoint will not replace
     * the start point while it is true.
     */
    private var orderFilled: Boolean = false
    private var needCheckFirstAddress: Boolean = false
    /**
     * Makes the SUGGEST_OPTION result of checkOrder appear only once per order; resetOrder clears
     * it.
     */
    private var suggestOptionsShowed = false

    /**
     * The fields above are initialized before this block runs, because property initializers and
     * init blocks run in declaration order, so resetOrder sees them already assigned.
     */
    init {
        resetOrder()
    }

    override fun isOrderFilled(): Boolean {
        return orderFilled
    }

    override fun getOrder(): OrderDraft {
        return orderRepository.getOrder()
    }

    override fun resetOrder() {
        suggestOptionsShowed = false
        orderFilled = false

        // A fresh UUID is generated on every reset, so each new draft gets its own identifier.
        getOrder().generateUuid()

        resetRoute()
        // With null arguments setTariff falls back to the tariff matching the draft's current
        // class id and the owned payment method, rather than leaving them empty.
        setTariff(null, null)
        setPaymentMethod(null)

        setReferral(null, null)
        setRemark(null)
        setOtherPhone(null)
        setOrderDate(null)
    }

    override fun resetRoute() {
        orderRepository.resetRoute()
    }



    override fun setRoute(route: List<Address?>) {
        orderRepository.updateRoute(route.toMutableList())
    }


    override fun setPoint(position: Int, point: Address?) {
        // Accepts positions up to and including the current size, which allows appending: with 2
        // points, position 2 is stored and position 3 is ignored. A null point is also ignored, so
        // existing points are never cleared here.
        if (position >= 0 && point != null && getOrder().points.size >= position) {
            orderRepository.setPoint(position, point)
        }
    }

    override fun removePoint(position: Int) {
        orderRepository.removePoint(position)
    }

    override fun setTariff(newTariff: TariffClass?, newCarrier: ServiceClass?, initOptions: Boolean) {
        // A null tariff means "keep the current one": it is looked up again from the draft's
        // serviceInfo classId.
        val tariffClass = newTariff ?: authDataRepository.getTariffById(getOrder().serviceInfo?.classId)
        orderRepository.setTariff(tariffClass)

        var carrierClass: ServiceClass? = newCarrier
        // Only one build flavor selects a carrier for the tariff
        if ("mainbrand" == "partnerbrand") {
            if (carrierClass == null && tariffClass != null) {
                carrierClass = AppState.getCarrierForTariff(tariffClass)
            }
            orderRepository.setCarrier(carrierClass)
        }

        setAndMergeOptions(tariffClass, carrierClass, initOptions)
    }

    /**
     * Chooses the option list for the new tariff (or carrier), then either replaces the selected
     * options outright or carries the old selections across.
     */
    private fun setAndMergeOptions(
        tariff: TariffClass?,
        carrier: ServiceClass?,
        initOptions: Boolean
    ) {
        val options: List<ServiceOption>?
        if ("mainbrand" == "partnerbrand") {
            var carrierClass: ServiceClass? = carrier
            if (carrierClass == null && tariff != null) {
                carrierClass = AppState.getCarrierForTariff(tariff)
            }
            options = carrierClass?.services
        } else {
            options = tariff?.services
        }

        if (initOptions) {
            orderRepository.setOptions(options)
        } else {
            // The old selection must be read before setOptions replaces it, otherwise the merge
            // would only see the new tariff's defaults.
            val allOldOption = getOrder().selectedOptions
            orderRepository.setOptions(options)
            mergeOptions(allOldOption)
        }
    }

    private fun mergeOptions(options: List<ServiceOption>?, includeNotReused: Boolean = true) {
        orderRepository.setAndMergeOptions(options?.toMutableList(), includeNotReused)
    }


    /**
     * Edits matching entries in the draft's own selected-option list by optionId and writes the
     * same list back; an id that is not in the list changes nothing.
     */
    override fun changeOption(option: ServiceOption) {
        val options: List<ServiceOption>? = getOrder().selectedOptions
        if (options != null) {
            for (item in options) {
                if (item.optionId == option.optionId) {
                    item.value = option.value
                }
            }
        }

        orderRepository.setOptions(options)
    }

    override fun changeOptions(options: List<ServiceOption>) {
        orderRepository.setOptions(options)
    }

    /**
     * Fills only an empty start point on a draft that was not prefilled, so an address suggestion
     * never overrides a route taken from a favorite, trip or link.
     */
    override fun suggestPoint(point: Address) {
        val firstPoint = orderRepository.getOrder().points.firstOrNull()

        if (firstPoint == null && !orderFilled) {
            orderRepository.setPoint(0, point)
        }
    }

    override fun getSuggestOptions(): MutableList<ServiceOption> {
        return orderRepository.getSuggestedBeforeOptions()
    }

    override fun isNeedCheckFirstAddress(): Boolean {
        return needCheckFirstAddress
    }

    override fun setNeedCheckFirstAddress(need: Boolean) {
        needCheckFirstAddress = need
    }

    override suspend fun createOrderFromFavorite(favoriteId: Int) {
        val favorite = favoritesRepository.getFavorite(favoriteId)

        if (favorite != null) {
            // Type 0 rebuilds the whole order from the favorite. Any other type only supplies the
            // start address, leaving the rest of the draft untouched; setPoint ignores a favorite
            // with no route.
            if (favorite.type == 0) {
                resetOrder()
                orderFilled = true
                setRoute(favorite.route)
                setTariff(AppState.getTariffById(favorite.tariffClass), null)
                // Favorite options are merged after setTariff, so they overlay the defaults of the
                // restored tariff.
                mergeOptions(favorite.servicesEx)
                setPaymentMethod(authDataRepository.getPaymentMethodById(favorite.accountId))
                setRemark(favorite.rem)
                setOtherPhone(null)
                setOrderDate(null)
            } else {
                setPoint(0, favorite.route?.firstOrNull())
            }
            // Set for both favorite types, so the restored start address is re-checked either way.
            needCheckFirstAddress = true
        }
    }

    override suspend fun createOrderFromTrip(tripId: Long, repeat: Boolean) {
        val trip = tripsRepository.getTrip(tripId)

        if (trip != null) {
            resetOrder()
            needCheckFirstAddress = true
            orderFilled = true
            val tempRoute = trip.routeEx.toMutableList()

            // A non-repeat trip is booked as the way back: a route A→B becomes B→A.
            if (!repeat) {
                tempRoute.reverse()
            }

            setRoute(tempRoute)
            setTariff(authDataRepository.getTariffById(trip.tariffClass), null)
            // Passing false leaves out options that are marked as not reused when copying from a
            // past trip.
            mergeOptions(trip.servicesEx, false)
            setPaymentMethod(authDataRepository.getPaymentMethodById(trip.account))
            setRemark(trip.rem)
            setOtherPhone(trip.phone2)
            setOrderDate(null)
        }
    }

    override suspend fun createOrderFromDeepLink(context: Context, deepLink: Uri, fromGoogle: Boolean) {
        resetOrder()
        needCheckFirstAddress = true
        orderFilled = true

        val refOrgId: String?
        val refOrderId: String?

        if (fromGoogle) {
            val route = AddressFormatter.parseAddresses(context, PriravikApplication.getLastLocation(), deepLink)
            setRoute(route)

            refOrgId = deepLink.getQueryParameter("client_id")
            refOrderId = deepLink.getQueryParameter("product_id")
        } else {
            val route = PriravikUtils.parseRouteFromUri(deepLink)
            // If the route cannot be parsed, the empty route from resetOrder is kept.
            route?.let { setRoute(it) }

            refOrgId = deepLink.getQueryParameter("refOrgId")
            refOrderId = deepLink.getQueryParameter("refOrderId")
        }

        setReferral(refOrgId, refOrderId)

        val tariffId = deepLink.getQueryParameter("tariff")
        if (tariffId != null) {
            // An unparsable tariff id is ignored
            runCatching {
                setTariff(authDataRepository.getTariffById(Integer.parseInt(tariffId)), null)
            }
        }
    }

    override suspend fun createOrderFromIntent(intent: Intent) {
        resetOrder()
        needCheckFirstAddress = true
        orderFilled = true

        val stringRoute = intent.getStringExtra("points")
        // Malformed JSON leaves route null and the reset route stays in place; a missing "points"
        // extra is likewise treated as no route.
        val route = try {
            Gson().fromJson<List<Address>>(stringRoute,
                object : TypeToken<MutableList<Address?>>() {}.type)
        } catch (e: Exception) {
            null
        }

        if (route != null) {
            setRoute(route)
        }

        val refOrgId = intent.getStringExtra("refOrgId")
        val refOrderId = intent.getStringExtra("refOrderId")

        setReferral(refOrgId, refOrderId)

        val tariffId = intent.getStringExtra("tariff")
        if (tariffId != null) {
            // An unparsable tariff id is ignored
            runCatching {
                setTariff(authDataRepository.getTariffById(Integer.parseInt(tariffId)), null)
            }
        }
    }

    override suspend fun calculate(order: OrderDraft?): CalculateResponse? {
        // The server is asked for a price only when the draft reports it is ready; otherwise null
        // comes back with no network call.
        if (order?.isReadyToOrder() == true) {
            val params = OrderParamsCreator.getParams(order)
            return serverApi.calculate(params)
        }
        return null
    }

    override suspend fun checkOrder(): MakeOrderResultType {
        val order = orderRepository.getOrder()
        val points = order.points

        //Блокировки на точках
        if (points.firstOrNull() == null) {
            return MakeOrderResultType.SOURCE_EMPTY
        }

        // Fails when the first point's comment is null or blank: a null comment makes the
        // safe-call chain yield null, and null != false is true.
        if (AppState.isPreorderAllowed() && points.firstOrNull()?.comment?.isNullOrBlank() != false) {
            return MakeOrderResultType.SOURCE_COMMENT_EMPTY
        }

        //Блокировки заказа
        val serviceInfo = order.serviceInfo
        if (serviceInfo != null) {
            // An empty second point is accepted only for taximeter tariffs (taximeter == 1), where
            // the destination may be left open.
            if (points[1] == null && serviceInfo.taximeter != 1) {
                return MakeOrderResultType.DESTINATION_EMPTY
            }
        } else {
            return MakeOrderResultType.TARIFF_NOT_SET
        }

        //Блокировка оплаты
        order.paymentMethod?.let {
            // Only an attached but inactive payment method blocks the order; a null method passes
            // this check.
            if (!it.active) {
                return MakeOrderResultType.PAYMENT_NOT_ACTIVE
            }
        }

        val otherPhone = order.otherPhone
        if (!otherPhone.isNullOrBlank()) {
            // A number that is invalid but not too short is still accepted. For example, a
            // full-length number with a wrong prefix passes, and only a truncated number returns
            // OTHER_PHONE_INVALID.
            if (!PhoneCountry.isValid(otherPhone)) {
                if (PhoneCountry.isTooShort(otherPhone)) {
                    return MakeOrderResultType.OTHER_PHONE_INVALID
                }
            }
        }

        //Комментарий к заказу
        if (!serviceInfo.clientHint.isNullOrBlank() && order.remark.isNullOrBlank()) {
            return MakeOrderResultType.ORDER_COMMENT_EMPTY
        }

        // The first check with pending suggestions returns SUGGEST_OPTION and sets the flag, so
        // the next check on an otherwise unchanged order returns OK.
        if (orderRepository.getSuggestedBeforeOptions().isNotEmpty() && !suggestOptionsShowed) {
            suggestOptionsShowed = true
            return MakeOrderResultType.SUGGEST_OPTION
        } else {
            return MakeOrderResultType.OK
        }
    }

    /**
     * Submits only when the check result is OK and returns the created order's id entity. Any
     * other result returns null without calling the server.
     */
    override suspend fun makeOrder(resultCheck: MakeOrderResultType): EntityWithId? {
        if (resultCheck == MakeOrderResultType.OK) {
            val params = OrderParamsCreator.getParams(orderRepository.getOrder())
            val orderId = serverApi.makeOrder(params)
            return orderId
        }
        return null
    }


    override fun setPaymentMethod(paymentMethod: PaymentMethod?) {
        // A null argument selects the account's owned payment method as the default.
        val paymentMethod = paymentMethod ?: authDataRepository.getOwnedPaymentMethod()

        orderRepository.setPaymentMethod(paymentMethod)
    }

    private fun setReferral(organizationId: String?, orderId: String?) {
        orderRepository.setReferral(organizationId, orderId)
    }

    override fun setMeetPoint(comment: String?) {
        orderRepository.setMeetPoint(comment)
    }

    override fun setOrderDate(date: String?) {
        orderRepository.setOrderDate(date)
    }

    override fun setOtherPhone(phone: String?) {
        orderRepository.setOtherPhone(phone)
    }

    override fun setRemark(comment: String?) {
        orderRepository.setRemark(comment)
    }
}
