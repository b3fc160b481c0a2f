/*
 * Declares the app's server operations as suspend functions, so each must be called from a
 * coroutine. All but sendToken, notify and sendInstallReferrer return a nullable model, and
 * callers must handle a null result. Default arguments declared here, on hello and getFavorites,
 * apply to every implementation, because Kotlin does not let an override declare its own defaults.
 */
package com.priravik.priravik.api

import com.priravik.priravik.auth.ProfileUserData
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.City
import com.priravik.priravik.model.ApiResult
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.ConfigResponse
import com.priravik.priravik.model.EntityWithId
import com.priravik.priravik.model.MapJsonRequest
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.AddressOption
import com.priravik.priravik.model.IdentifiedEntity
import com.priravik.priravik.model.SuccessMessageResponse
import com.priravik.priravik.model.OrderRequest
import com.priravik.priravik.model.SupportTicket
import com.priravik.priravik.model.ActiveOrder
import com.priravik.priravik.model.MessageRequest
import com.priravik.priravik.model.User
import com.priravik.priravik.struct.settings.Settings
import com.priravik.priravik.domain.ride.Order

interface Api {

    /**
     * Only account is required. reason and lastError default to null, so a plain call passes
     * neither, and lastError takes the Exception object itself rather than a message.
     */
    suspend fun hello(
            account: User,
            reason: String? = null, lastError: Exception? = null
    ): ConfigResponse?

    suspend fun sendCode(
            phone: String,
            type: String?,
            isDefault: Boolean
    ): ApiResult?

    suspend fun sendToken(
        token: String?,
        advertId: String?,
        appsFlyerUserId: String?,
        reason: String?,
        message: String?
    )

    /**
     * Returns Unit, so the caller gets no server reply and learns of a failure only if the
     * implementation throws.
     */
    suspend fun notify(tripId: Long, type: String)

    /**
     * Latitude comes before longitude. Both are Double, so swapped arguments still compile and are
     * not caught at build time.
     */
    suspend fun getCityByCoord(
        latitude: Double,
        longitude: Double
    ): City?

    suspend fun getTicketTypes(): MutableList<KeyValue>?

    suspend fun getTrips(): List<Order>?

    suspend fun getTicketMessages(ticketId: Long): MutableList<ActiveOrder>?

    suspend fun settings(): Settings?

    suspend fun calculate(order: MapJsonRequest): CalculateResponse?

    suspend fun getTickets(tripId: Long?): MutableList<SupportTicket>?

    suspend fun markerColors(): MutableList<String>?

    suspend fun makeOrder(order: MapJsonRequest): EntityWithId?

    suspend fun getFavorites(favoriteId: Int? = null): List<OrderRequest>?

    suspend fun saveFavorite(favorite: MapJsonRequest): SuccessMessageResponse?

    suspend fun saveProfile(profileUserData: ProfileUserData): SuccessMessageResponse?

    suspend fun getPaymentMethods(tripId: Long?): MutableList<PaymentMethod>?

    /**
     * Отменить заказ
     */
    suspend fun cancelTrip(tripId: Long, reason: KeyValue?): SuccessMessageResponse?

    /**
     * Удалить заявку
     */
    suspend fun deleteTrip(tripId: Long): SuccessMessageResponse?

    /**
     * Добавить время ожидания
     */
    suspend fun addWaitTime(tripId: Long): SuccessMessageResponse?

    /**
     * Вызвать на телефон
     */
    suspend fun callToDriver(tripId: Long): SuccessMessageResponse?

    /**
     * Подтвердить выбор водителя
     */
    suspend fun confirmDriver(tripId: Long): SuccessMessageResponse?

    /**
     *Удалить избранное
     */
    suspend fun deleteFavorites(ids: MutableList<Int>): SuccessMessageResponse?

    suspend fun clearHistoryAddresses(): SuccessMessageResponse?

    suspend fun getCountries(): List<Country>?

    suspend fun sendInstallReferrer(
        installReferrer: String,
        installBeginTimestamp: Long,
        referrerClickTimestamp: Long,
        referrerResponseCode: Int,
        advertId: String?,
        appsFlyerUserId: String?
    )

    /**
     * Every parameter is nullable, so this can be called with any mix of address ID, street ID and
     * house, including none of them.
     */
    suspend fun meetPoints(
        addressId: Int?,
        streetId: Int?,
        house: String?
    ): MutableList<String>?

    suspend fun favoriteSetOrder(favoriteId: Int, targetFavoriteId: Int): SuccessMessageResponse?

    suspend fun getTrip(
        tripId: Long
    ): Order?

    suspend fun getSendCodeTypes(): MutableList<AddressOption>?

    suspend fun sendMessage(message: MessageRequest): IdentifiedEntity?
}
