/*
 * Builds the request parameter map for an order from one of three sources: an existing ride, a new
 * draft or a saved template. Each overload fills an ArrayMap, merges in the route fields from
 * PriravikUtils.buildRouteInfo, and wraps the map in OrderParamsMap as a MapJsonRequest. Optional
 * text fields are added only when non-empty. The ride and template paths turn ids into strings,
 * while the draft path puts the raw values.
 */
package com.priravik.priravik.util

import android.text.TextUtils
import androidx.collection.ArrayMap
import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.model.MapJsonRequest
import com.priravik.priravik.model.OrderDraft
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.RouteRequest
import com.priravik.priravik.model.ServiceOption
import com.priravik.priravik.model.OrderRequest

class OrderParamsCreator {

    companion object {

        @JvmStatic
        fun getParams(status: Order, paymentMethod: PaymentMethod?): MapJsonRequest {
            val routePointsQuery: RouteRequest = PriravikUtils.buildRouteInfo(status.routeEx)

            val map = ArrayMap<String, Any?>()

            map["id"] = status.orderId.toString()

            if (!TextUtils.isEmpty(status.dateEx)) {
                map["date"] = status.dateEx
            }

            // ArrayMap.putAll overwrites, so any route entry whose key matches id or date replaces
            // the value set above.
            map.putAll(routePointsQuery.toMap())

            if (!TextUtils.isEmpty(status.rem)) {
                map["rem"] = status.rem
            }

            //*IMPORTANT set active bank card
            val accountId = status.getAccount()
            // bindingId is sent only together with an account, and only when the payment method
            // has an active bank card.
            if (accountId != null) {
                map["account"] = accountId.toString()
                paymentMethod?.getActiveBankCard()?.let { map["bindingId"] = it.bindingId.toString() }
            }

            map["tariffClass"] = status.tariffClass.toString()

            // A carrierId of -1 means none, so the key is left out.
            if (status.carrierId != -1) {
                map["carrier"] = status.carrierId.toString()
            }

            // Options are copied before hidden ones get an empty value, so status.servicesEx keeps
            // its values; hidden options are still sent, but with an empty value.
            val list = mutableListOf<ServiceOption>()
            status.servicesEx.forEach {
                val service = it.copy()
                if (!it.visible) {
                    service.value = ""
                }
                list.add(service)
            }
            map["servicesex"] = list

            if (!TextUtils.isEmpty(status.phone2)) {
                map["phone2"] = status.phone2
            }

            return OrderParamsMap(map)
        }

        @JvmStatic
        fun getParams(order: OrderDraft): MapJsonRequest {
            val map = ArrayMap<String, Any?>()
            map["date"] = order.date
            map["tariffClass"] = order.serviceInfo.classId
            order.extraInfo?.let {
                map["carrier"] = it.id
            }

            map.putAll(PriravikUtils.buildRouteInfo(order.points).toMap())
            // Drafts always send rem, passed through stringOrEmpty, whereas the other overloads
            // omit an empty remark.
            map["rem"] = PriravikUtils.stringOrEmpty(order.remark)

            order.paymentMethod?.let {
                // Only a positive paymentMethodId is sent as account, and bindingId again depends
                // on an active card.
                if (it.paymentMethodId > 0) {
                    map["account"] = it.paymentMethodId
                    it.getActiveBankCard()?.let { card -> map["bindingId"] = card.bindingId }
                }
            }
            // The !! throws a NullPointerException if the draft returns no visible-option list.
            val list = order.getVisibleOptions()!!
            map["servicesex"] = list
            map["guid"] = order.uuid

            if (!TextUtils.isEmpty(order.refOrgId)) {
                map["refOrgId"] = order.refOrgId
            }
            if (!TextUtils.isEmpty(order.refOrderId)) {
                map["refOrderId"] = order.refOrderId
            }
            if (!TextUtils.isEmpty(order.otherPhone)) {
                map["phone2"] = order.otherPhone
            }
            return OrderParamsMap(map)
        }

        @JvmStatic
        fun getParams(template: OrderRequest): MapJsonRequest {
            val map = ArrayMap<String, Any?>()
            template.id?.let {
                map["id"] = it.toString()
            }
            map["name"] = template.name
            if (!TextUtils.isEmpty(template.rem)) {
                map["rem"] = template.rem
            }
            map["markerColor"] = template.markerColor
            // Nullable fields are skipped rather than sent as null, but name and markerColor are
            // always put, even when null.
            template.tariffClass?.let {
                map["tariffClass"] = it.toString()
            }
            template.getAccountId()?.let {
                map["account"] = it.toString()
            }

            template.servicesEx?.let {
                val list = mutableListOf<ServiceOption>()
                it.forEach {
                    val service = it.copy()
                    if (!it.visible) {
                        service.value = ""
                    }
                    list.add(service)
                }
                map["servicesex"] = list
            }

            map.putAll(PriravikUtils.buildRouteInfo(template.route).toMap())

            return OrderParamsMap(map)
        }
    }
}
