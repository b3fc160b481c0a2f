/*
 * Each override turns its arguments into named query pairs, or into a JSON body string, and hands
 * them with an Action to the inline call helper. call captures the full declared return type as a
 * Gson TypeToken and passes it to request, which does the merge, send and parse with the injected
 * Gson. Methods declared without a result still make the call but drop the parsed value, so their
 * callers see neither success nor failure. Coroutine cancellation passes through untouched, while
 * any other Exception ends in the analytics report.
 */
package com.priravik.priravik.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.hosts.HostManager
import com.priravik.priravik.auth.ProfileUserData
import com.priravik.priravik.domain.ride.Order
import com.priravik.priravik.feature.analytics.NetworkAnalytics
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.model.ActiveOrder
import com.priravik.priravik.model.AddressOption
import com.priravik.priravik.model.ApiResult
import com.priravik.priravik.model.CalculateResponse
import com.priravik.priravik.model.City
import com.priravik.priravik.model.ConfigResponse
import com.priravik.priravik.model.Country
import com.priravik.priravik.model.EntityWithId
import com.priravik.priravik.model.IdentifiedEntity
import com.priravik.priravik.model.KeyValue
import com.priravik.priravik.model.MapJsonRequest
import com.priravik.priravik.model.MessageRequest
import com.priravik.priravik.model.OrderRequest
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.SuccessMessageResponse
import com.priravik.priravik.model.SupportTicket
import com.priravik.priravik.model.User
import com.priravik.priravik.prefs.Prefs
import com.priravik.priravik.struct.settings.Settings
import io.ktor.client.HttpClient
import io.ktor.client.call.call
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.response.readText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.TextContent
import io.ktor.http.isSuccess
import kotlinx.coroutines.CancellationException
import java.io.IOException
import java.lang.reflect.Type

/**
 * The server's methods over ktor. Each call goes to the host HostManager chooses plus the action's path, with
 * ParamsProvider's common parameters and then its own (its own win, null ones are left out); a body makes it a POST
 * of JSON. A call that fails, or whose answer is not a 2xx, is reported to NetworkAnalytics and gives null.
 */
class ApiImpl(
    private val application: PriravikApplication,
    private val networkAnalytics: NetworkAnalytics,
    private val hostManager: HostManager,
    private val notificationReceiver: NetworkManager,
    private val httpClient: HttpClient,
    private val gson: Gson,
    private val paramsProvider: ParamsProvider,
    prefs: Prefs
) : Api {

    /**
     * The account's own phone, key and city replace the stored user's; a login sends the SMS code and its key.
     */
    override suspend fun hello(account: User, reason: String?, lastError: Exception?): ConfigResponse? =
        call(Action.HELLO, null, *account.toParams().toList().toTypedArray(),
            "code" to account.code, "codeKey" to account.key, "reason" to reason, "error" to lastError?.toString())

    /**
     * isDefault goes out as 1 or 0, not as true or false; a null type is left out of the query.
     */
    override suspend fun sendCode(phone: String, type: String?, isDefault: Boolean): ApiResult? =
        call(Action.SEND_CODE, null, "phone" to phone, "type" to type, "isDefault" to if (isDefault) 1 else 0)

    /**
     * The response is still parsed as SuccessMessageResponse, so the Gson built in ApiModule runs
     * that type's adapter on it; only the returned value is dropped.
     */
    override suspend fun sendToken(token: String?, advertId: String?, appsFlyerUserId: String?, reason: String?, message: String?) {
        call<SuccessMessageResponse>(Action.SEND_TOKEN, null, "token" to token, "advertId" to advertId,
            "appsFlyerUserId" to appsFlyerUserId, "reason" to reason, "message" to message)
    }

    override suspend fun notify(tripId: Long, type: String) {
        call<SuccessMessageResponse>(Action.NOTIFY, null, "id" to tripId, "type" to type)
    }

    override suspend fun getCityByCoord(latitude: Double, longitude: Double): City? =
        call(Action.GET_CITY_BY_COORD, null, "latitude" to latitude, "longitude" to longitude)

    override suspend fun getTicketTypes(): MutableList<KeyValue>? = call(Action.TICKET_TYPES, null)

    override suspend fun getTrips(): List<Order>? = call(Action.STATUS, null)

    override suspend fun getTicketMessages(ticketId: Long): MutableList<ActiveOrder>? =
        call(Action.TICKET_MESSAGES, null, "id" to ticketId)

    /**
     * A non-null body turns the request into a POST; here the settings label is that body, while
     * the common parameters still go in the query string.
     */
    override suspend fun settings(): Settings? = call(Action.SETTINGS, paramsProvider.getApplicationSettings().label)

    override suspend fun calculate(order: MapJsonRequest): CalculateResponse? = call(Action.CALCULATE, order.label)

    /**
     * A null tripId is dropped from the query rather than sent as the text "null".
     */
    override suspend fun getTickets(tripId: Long?): MutableList<SupportTicket>? = call(Action.TICKETS, null, "tripId" to tripId)

    override suspend fun markerColors(): MutableList<String>? = call(Action.MARKER_COLORS, null)

    override suspend fun makeOrder(order: MapJsonRequest): EntityWithId? = call(Action.MAKE_ORDER, order.label)

    override suspend fun getFavorites(favoriteId: Int?): List<OrderRequest>? = call(Action.FAVORITES, null, "id" to favoriteId)

    override suspend fun saveFavorite(favorite: MapJsonRequest): SuccessMessageResponse? =
        call(Action.SAVE_FAVORITE, favorite.label)

    /**
     * Serialized with the injected Gson, so the JSON keys are ProfileUserData's property names,
     * e.g. surname and birth.
     */
    override suspend fun saveProfile(profileUserData: ProfileUserData): SuccessMessageResponse? =
        call(Action.SAVE_PROFILE, gson.toJson(profileUserData))

    override suspend fun getPaymentMethods(tripId: Long?): MutableList<PaymentMethod>? =
        call(Action.PAYMENT_METHODS, null, "tripId" to tripId)

    /**
     * Only the reason's key is sent as cancelType; a null reason leaves cancelType out entirely.
     */
    override suspend fun cancelTrip(tripId: Long, reason: KeyValue?): SuccessMessageResponse? =
        call(Action.CANCEL_ORDER, null, "id" to tripId, "cancelType" to reason?.key)

    override suspend fun deleteTrip(tripId: Long): SuccessMessageResponse? = call(Action.HISTORY_DELETE, null, "id" to tripId)

    override suspend fun addWaitTime(tripId: Long): SuccessMessageResponse? = call(Action.ADD_WAIT_TIME, null, "id" to tripId)

    override suspend fun callToDriver(tripId: Long): SuccessMessageResponse? = call(Action.CALL_TO_DRIVER, null, "id" to tripId)

    override suspend fun confirmDriver(tripId: Long): SuccessMessageResponse? = call(Action.CONFIRM_DRIVER, null, "id" to tripId)

    /**
     * The ids travel as one comma-joined parameter, e.g. [3, 7, 9] becomes "3,7,9"; an empty list
     * gives an empty string, which is not null and so is still sent as an empty ids value.
     */
    override suspend fun deleteFavorites(ids: MutableList<Int>): SuccessMessageResponse? =
        call(Action.DELETE_FAVORITES, null, "ids" to ids.joinToString(","))

    override suspend fun clearHistoryAddresses(): SuccessMessageResponse? = call(Action.CLEAR_HISTORY_ADDRESSES, null)

    override suspend fun getCountries(): List<Country>? = call(Action.COUNTRIES, null)

    override suspend fun sendInstallReferrer(
        installReferrer: String,
        installBeginTimestamp: Long,
        referrerClickTimestamp: Long,
        referrerResponseCode: Int,
        advertId: String?,
        appsFlyerUserId: String?
    ) {
        // Timestamps and the response code go out as decimal strings through toString; null
        // advertising ids are dropped.
        call<SuccessMessageResponse>(Action.SEND_INSTALL_REFERRER, null, "installReferrer" to installReferrer,
            "installBeginTimestamp" to installBeginTimestamp, "referrerClickTimestamp" to referrerClickTimestamp,
            "referrerResponseCode" to referrerResponseCode, "advertId" to advertId, "appsFlyerUserId" to appsFlyerUserId)
    }

    override suspend fun meetPoints(addressId: Int?, streetId: Int?, house: String?): MutableList<String>? =
        call(Action.GET_MEET_POINTS, null, "addressId" to addressId, "streetId" to streetId, "house" to house)

    override suspend fun favoriteSetOrder(favoriteId: Int, targetFavoriteId: Int): SuccessMessageResponse? =
        call(Action.FAVORITE_SET_ORDER, null, "id" to favoriteId, "targetId" to targetFavoriteId)

    /**
     * The STATUS action answers a list even for one id.
     */
    override suspend fun getTrip(tripId: Long): Order? = call<List<Order>>(Action.STATUS, null, "id" to tripId)?.firstOrNull()

    override suspend fun getSendCodeTypes(): MutableList<AddressOption>? = call(Action.SEND_CODE_TYPES, null)

    override suspend fun sendMessage(message: MessageRequest): IdentifiedEntity? = call(Action.SEND_MESSAGE, gson.toJson(message))

    /**
     * Being inline with a reified T, each call site fixes T, so the anonymous TypeToken subclass
     * keeps the full generic type, e.g. List<Order>, and Gson builds Order objects instead of
     * generic maps. A non-inline version would see only an erased T.
     */
    private suspend inline fun <reified T> call(action: Action, body: String?, vararg params: Pair<String, Any?>): T? =
        request(action, object : TypeToken<T>() {}.type, body, params)

    private suspend fun <T> request(action: Action, type: Type, body: String?, params: Array<out Pair<String, Any?>>): T? {
        // The try also covers building the query and the URL, so a failure there is reported and
        // answered with null like a network error.
        return try {
            val query = paramsProvider.provideParams()
            // Call-specific pairs are written over the common ones in order, so they win on a
            // shared key and a later pair beats an earlier one. A null value skips the write,
            // leaving any common value under that key in place.
            params.forEach { (key, value) -> if (value != null) query[key] = value.toString() }
            val response = httpClient.call {
                // Host and path are joined with no separator, so the host string must end exactly
                // where the method name starts.
                url(hostManager.getActualHost() + action.path)
                query.forEach { (key, value) -> parameter(key, value) }
                if (body != null) {
                    method = HttpMethod.Post
                    this.body = TextContent(body, ContentType.Application.Json)
                }
            }.response
            // use releases the response whether parsing returns or throws.
            response.use {
                // A non-2xx status becomes an IOException so it takes the same catch path; its
                // message names the action, e.g. "Status: 500 Internal Server Error".
                if (!it.status.isSuccess()) throw IOException("${action.method}: ${it.status}")
                // Malformed JSON makes Gson throw, which lands in the catch below, so callers get
                // null for it just as for a failed request.
                gson.fromJson<T>(it.readText(), type)
            }
        } catch (e: CancellationException) {
            // Rethrown ahead of the general catch so a cancelled coroutine stops instead of being
            // reported as a network error and turned into null.
            throw e
        } catch (e: Exception) {
            // The connection state is read at the moment of failure, so the report carries whether
            // the device was connected then.
            networkAnalytics.trackNetworkRequestError(application, action, notificationReceiver.isConnected(), e)
            null
        }
    }
}
