/*
 * Derives compact analytics values from rides, order drafts, order templates, tariffs and payment
 * methods. Most helpers return -1 when the input, or the tariff looked up through AppState, is
 * missing. Otherwise they return 0 or 1 as a yes/no flag, or a small code or id. getRideParams
 * collects the ride flags into a string map keyed st, m, com, op and up, and leaves out any that
 * came out as -1. Option lookups combine tariff services with the order's own servicesEx through
 * PriravikUtils.mergeOptionsPreferNew.
 */
package com.priravik.priravik.feature.analytics.core

import android.text.TextUtils
import com.priravik.priravik.model.ServiceOption
import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.model.OrderDraft
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.TariffClass
import com.priravik.priravik.model.OrderRequest
import com.priravik.priravik.util.AppState
import com.priravik.priravik.util.PriravikUtils
import java.util.ArrayList
import java.util.HashMap

object MaximAnalyticsUtils {

    /**
     * Option id that adds up=1 to getRideParams when it is found among a ride's selected options;
     * it is a var, so callers can change it.
     */
    var INCREASE_PRICE_OPTION_ID = 274

    /**
     * A null tariff yields -1.
     */
    fun getTariffId(tariff: TariffClass?): Int = tariff?.classId ?: -1

    fun getRideParams(ride: Order?): Map<String, String> {
        val params = HashMap<String, String>()
        var intVal: Int

        // intVal is reused for each lookup; for example, a ride whose isClosedCancelled is true,
        // with three route points and no comment, gives st=0, m=3, com=0.
        intVal = getRideStatus(ride)
        if (intVal != -1) {
            AnalyticsParams.put(params, "st", intVal.toString())
        }

        intVal = getRoutePointsCount(ride)
        if (intVal != -1) {
            AnalyticsParams.put(params, "m", intVal.toString())
        }

        intVal = hasComment(ride)
        if (intVal != -1) {
            AnalyticsParams.put(params, "com", intVal.toString())
        }

        intVal = hasSelectedOptions(ride)
        if (intVal != -1) {
            AnalyticsParams.put(params, "op", intVal.toString())
        }

        val optionIds = getSelectedOptions(ride)
        // up is only ever added as 1; without the option the key is absent rather than 0.
        val hasIncreasePriceOption = optionIds.contains(INCREASE_PRICE_OPTION_ID)
        if (hasIncreasePriceOption) {
            AnalyticsParams.put(params, "up", 1.toString())
        }

        return params
    }

    fun getRideStatus(ride: Order?): Int = when {
        // 1 covers any ride for which isClosedCancelled is false.
        ride != null -> if (ride.isClosedCancelled()) 0 else 1
        else -> -1
    }

    fun getRoutePointsCount(ride: Order?): Int =
        ride?.routeEx?.size ?: -1
    fun getRoutePointsCount(template: OrderRequest?): Int =
        template?.route?.size ?: -1
    fun hasSelectedOptions(order: OrderDraft?): Int =
        if (order != null) hasSelectedOptions(order.selectedOptions) else -1

    /**
     * Codes are -1 for no method and 0 when paymentMethodId is 0; otherwise 2 with a positive
     * balance and 1 without, so id 5 with balance 0 gives 1.
     */
    fun getPaymentType(paymentMethod: PaymentMethod?): Int = when {
        paymentMethod != null -> {
            if (paymentMethod.paymentMethodId != 0) {
                if (paymentMethod.balance > 0) 2 else 1
            } else {
                0
            }
        }
        else -> -1
    }

    fun hasSelectedOptions(ride: Order?): Int {
        if (ride != null) {
            // Without a matching tariff the ride reports -1, even if its own servicesEx has
            // values.
            val tariff = AppState.getTariffById(ride.tariffClass)
            if (tariff != null) {
                val selectedOptions = PriravikUtils.mergeOptionsPreferNew(tariff.services, ride.servicesEx, true)

                return hasSelectedOptions(selectedOptions)
            }
        }

        return -1
    }

    fun getTariffId(order: OrderDraft?): Int =
        if (order != null) getTariffId(order.serviceInfo) else -1
    fun getTariffId(template: OrderRequest?): Int =
        if (template != null) getTariffId(AppState.getTariffById(template.tariffClass)) else -1

    fun hasComment(ride: Order?): Int = when {
        ride != null -> if (TextUtils.isEmpty(ride.remString)) 0 else 1
        else -> -1
    }
    fun hasComment(template: OrderRequest?): Int = when {
        // Template comments are judged by the name field.
        template != null -> if (TextUtils.isEmpty(template.name)) 0 else 1
        else -> -1
    }
    fun hasComment(order: OrderDraft?): Int = when {
        order != null -> if (TextUtils.isEmpty(order.remark)) 0 else 1
        else -> -1
    }
    /**
     * Returns 1 as soon as one non-null option has a non-empty value, 0 for an empty or all-blank
     * list, and -1 for null.
     */
    fun hasSelectedOptions(options: List<ServiceOption?>?): Int = if (options != null) {
        var hasSelectedOption = 0
        for (option in options) {
            if (option != null && !TextUtils.isEmpty(option.value)) {
                hasSelectedOption = 1
                break
            }
        }

        hasSelectedOption
    } else {
        -1
    }

    fun getSelectedOptions(ride: Order?): List<Int> {
        val optionIds = ArrayList<Int>()

        if (ride != null) {
            // This stays null when no tariff matches and is passed to the merge as it is.
            var tariffOptions: List<ServiceOption>? = null
            val tariff = AppState.getTariffById(ride.tariffClass)
            if (tariff != null) {
                // carrier options are only taken for xantaksi
                if ("priravik" == "xantaksi") {
                    val carrierTariff = AppState.getCarrierById(tariff, ride.carrierId)
                    tariffOptions = carrierTariff.services
                } else {
                    tariffOptions = tariff.services
                }
            }

            val selectedOptions = PriravikUtils.mergeOptionsPreferNew(tariffOptions, ride.servicesEx, true)
            if (selectedOptions != null) {
                // The merged list is merged with servicesEx a second time before ids are
                // collected; only options with a non-null id and a non-empty value count.
                for (option in PriravikUtils.mergeOptionsPreferNew(selectedOptions, ride.servicesEx, true)) {
                    if (option != null && option.optionId != null && !TextUtils.isEmpty(option.value)) {
                        optionIds.add(option.optionId)
                    }
                }
            }
        }

        return optionIds
    }

    fun hasSelectedOptions(template: OrderRequest?): Int {
        if (template != null) {
            val tariff = AppState.getTariffById(template.tariffClass)
            if (tariff != null) {
                // Uses the same flag rule as the list overload, applied to the template's tariff
                // services combined with its servicesEx.
                return hasSelectedOptions(PriravikUtils.mergeOptionsPreferNew(tariff.services, template.servicesEx, true))
            }
        }

        return -1
    }

    fun getSelectedOptions(order: OrderDraft?): List<Int> {
        val optionIds = ArrayList<Int>()

        if (order != null) {
            if (order.selectedOptions != null) {
                // Unlike the ride version, a draft's selectedOptions are read directly with no
                // tariff lookup; a null draft or a null list gives an empty list, not -1.
                for (option in order.selectedOptions) {
                    if (option != null && option.optionId != null && !TextUtils.isEmpty(option.value)) {
                        optionIds.add(option.optionId)
                    }
                }
            }
        }

        return optionIds
    }
}
