package com.priravik.priravik.api

import android.app.Application
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.priravik.priravik.model.ApiResult
import com.priravik.priravik.model.BankCard
import com.priravik.priravik.model.City
import com.priravik.priravik.model.MapJsonRequest
import com.priravik.priravik.model.PaymentMethod
import com.priravik.priravik.model.ServerCredentials
import com.priravik.priravik.model.User
import io.ktor.client.HttpClient
import io.ktor.client.call.call
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.response.readText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.TextContent
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import taxi.standin.TaxiServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The taxi service's stand-in (stubs/server) answers the app's calls as the app makes them: through the ktor client
 * on OkHttp with the app's PingInterceptor, the paths of Action, the parameters of User.toParams, an empty "sig",
 * JSON bodies of MapJsonRequest, answers read into the app's models, and the web socket opened with the headers
 * that WebSocketManager sends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerStandInTest {

    companion object {
        private const val HOST = "http://127.0.0.1:8095/"
        private const val SERVICE = HOST + "Services/Public.svc/"
        private lateinit var server: TaxiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = TaxiServer(8095, 300)
            server.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    private val gson = Gson()
    private val ping = PingInterceptor()
    private val client = HttpClient(OkHttp) {
        expectSuccess = false
        engine { addInterceptor(ping) }
    }

    /** The status and text of a call; a body makes it a POST of JSON. */
    private fun call(action: String, params: Map<String, Any?> = emptyMap(), body: String? = null): Pair<Int, String> = runBlocking {
        client.call {
            url(SERVICE + action)
            params.forEach { (key, value) -> if (value != null) parameter(key, value) }
            parameter("sig", "")
            if (body != null) {
                method = HttpMethod.Post
                this.body = TextContent(body, ContentType.Application.Json)
            }
        }.response.use { it.status.value to it.readText() }
    }

    private fun json(answer: Pair<Int, String>): JsonObject = JsonParser.parseString(answer.second).asJsonObject

    private fun route(vararg points: Double, tariff: Int = 1, childSeat: Boolean = false) = object : MapJsonRequest() {
        override fun buildParams(): Map<String, Any> = mutableMapOf<String, Any>(
            "startLatitude" to points[0], "startLongitude" to points[1], "startAddressName" to "Lenina", "startHouse" to "5",
            "endLatitude" to points[2], "endLongitude" to points[3], "tariffClass" to tariff.toString(),
            "servicesex" to listOf(mapOf("ID" to 1, "Code" to "CHILD_SEAT", "Value" to if (childSeat) "1" else ""))
        )
    }

    private fun price(answer: JsonObject) = answer["Price"].asString.substringBefore(' ').toInt()

    /** Logs the phone in as the login screen does: a code by SMS, then Hello with the code and its key. */
    private fun login(phone: String, city: Int): User {
        val sent = gson.fromJson(call(Action.SEND_CODE.path, mapOf("phone" to phone, "type" to "sms", "isDefault" to 1)).second, ApiResult::class.java)
        assertTrue(sent.success)
        assertEquals(4, sent.length)
        val user = User(phone = phone, code = server.lastCode(phone), key = sent.authKey, activeOrderInfo = User.ActiveOrderInfo(cityId = city))
        val config = json(call("Hello", user.toParams() + mapOf("code" to user.code, "codeKey" to user.key)))
        assertTrue(config["Success"].asBoolean)
        user.authKey = config["AuthKey"].asString
        user.code = null
        return user
    }

    @Test
    fun pingGivesTheHostOverHttpWhenHttpsFails() {
        ping.setScheme("https")
        assertTrue(runCatching { call(Action.PING.path) }.isFailure)
        ping.setScheme("http")
        assertEquals(200 to HOST, call(Action.PING.path))
        ping.setScheme("")
    }

    @Test
    fun theCodeSentToAPhoneLogsItIn() {
        val phone = "+79001110001"
        val sent = gson.fromJson(call("SendCode", mapOf("phone" to phone, "type" to "call", "isDefault" to 0)).second, ApiResult::class.java)
        val wrongCode = (server.lastCode(phone).toInt() + 1) % 10000
        val refused = json(call("Hello", mapOf("phone" to phone, "code" to String.format("%04d", wrongCode), "codeKey" to sent.authKey)))
        assertFalse(refused["Success"].asBoolean)
        assertFalse(refused.has("AuthKey"))

        val config = json(call("Hello", mapOf("phone" to phone, "code" to server.lastCode(phone), "codeKey" to sent.authKey)))
        assertTrue(config["Success"].asBoolean)
        val socket = gson.fromJson(config["SocketToolkit"], ServerCredentials::class.java)
        assertEquals("ws://127.0.0.1:8096/", socket.server)
        assertFalse(socket.token.isNullOrEmpty())
        // the code is used up, and the session goes on with the key
        assertNull(server.lastCode(phone))
        val again = json(call("Hello", mapOf("phone" to phone, "key" to config["AuthKey"].asString)))
        assertEquals(config["AuthKey"], again["AuthKey"])
    }

    @Test
    fun helloGivesTheConfigOfTheUsersCity() {
        val anonymous = json(call("Hello", mapOf("city" to 2)))
        assertTrue(anonymous["Success"].asBoolean)
        assertEquals(2, anonymous["PlaceId"].asInt)
        assertFalse(anonymous.has("SocketToolkit"))

        val user = login("+77011110002", 3)
        val config = json(call("Hello", user.toParams()))
        assertEquals(3, config["PlaceId"].asInt)
        assertEquals("+77270000003", config["CallCenterNumber"].asString)
        val tariffs = config["TariffsEx"].asJsonArray[0].asJsonObject["Tariffs"].asJsonArray
        assertEquals(listOf(1, 2, 3), tariffs.map { it.asJsonObject["ClassID"].asInt })
        val payments = config["PaymentMethods"].asJsonArray.map { gson.fromJson(it, PaymentMethod::class.java) }
        assertEquals("Cash", payments[0].name)
        assertTrue(payments[1].isUsable)
        assertEquals("0 ₸", payments[1].balanceString)
        assertNotNull(config["SocketToolkit"])
    }

    @Test
    fun calculateAndMakeAnOrder() {
        val user = login("+79001110003", 1)
        val short = json(call(Action.CALCULATE.path, user.toParams(), route(55.75, 37.61, 55.76, 37.62).label))
        val long = json(call(Action.CALCULATE.path, user.toParams(), route(55.75, 37.61, 55.85, 37.72).label))
        val withSeat = json(call(Action.CALCULATE.path, user.toParams(), route(55.75, 37.61, 55.76, 37.62, childSeat = true).label))
        val business = json(call(Action.CALCULATE.path, user.toParams(), route(55.75, 37.61, 55.76, 37.62, tariff = 3).label))
        assertTrue(short["Success"].asBoolean)
        assertTrue(price(long) > price(short))
        assertEquals(price(short) + 50, price(withSeat))
        assertTrue(price(business) > price(short))

        val made = json(call("MakeOrder", user.toParams(), route(55.75, 37.61, 55.76, 37.62, childSeat = true).label))
        assertTrue(made["Success"].asBoolean)
        val id = made["ID"].asLong
        val order = JsonParser.parseString(call(Action.STATUS.path, user.toParams() + ("id" to id)).second).asJsonArray[0].asJsonObject
        assertEquals(id, order["ID"].asLong)
        assertEquals(price(withSeat).toDouble(), order["Price"].asDouble, 0.0)
        assertEquals("Child seat", order["ServicesEx"].asJsonArray[0].asJsonObject["Name"].asString)
    }

    @Test
    fun theTripsListHoldsTheUsersOwnOrders() {
        val first = login("+79001110004", 1)
        val second = login("+79001110005", 1)
        val id = json(call("MakeOrder", first.toParams(), route(55.75, 37.61, 55.76, 37.62).label))["ID"].asLong
        val trips = { user: User -> JsonParser.parseString(call(Action.STATUS.path, user.toParams()).second).asJsonArray.map { it.asJsonObject["ID"].asLong } }
        assertEquals(listOf(id), trips(first))
        assertEquals(emptyList<Long>(), trips(second))
        assertEquals(404, call(Action.STATUS.path, second.toParams() + ("id" to id)).first)

        assertFalse(json(call(Action.HISTORY_DELETE.path, first.toParams() + ("id" to id)))["Success"].asBoolean)
        assertTrue(json(call(Action.CANCEL_ORDER.path, first.toParams() + mapOf("id" to id, "cancelType" to "1")))["Success"].asBoolean)
        assertTrue(json(call(Action.HISTORY_DELETE.path, first.toParams() + ("id" to id)))["Success"].asBoolean)
        assertEquals(emptyList<Long>(), trips(first))
    }

    @Test
    fun statusUpdatesArePushedOverTheWebSocket() {
        val user = login("+79001110006", 1)
        val socket = gson.fromJson(json(call("Hello", user.toParams()))["SocketToolkit"], ServerCredentials::class.java)
        val messages = LinkedBlockingQueue<JsonObject>()
        val request = Request.Builder().url(socket.server).addHeader("CS-Token", socket.token).addHeader("CS-Phone", user.phone).build()
        val webSocket = OkHttpClient().newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                webSocket.send("{\"type\":\"status\",\"action\":\"get\"}")
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                messages.add(JsonParser.parseString(text).asJsonObject)
            }
        })
        val all = messages.poll(5, TimeUnit.SECONDS)!!
        assertEquals("status_all", all["type"].asString)
        assertEquals(0, all["data"].asJsonArray.size())

        val id = json(call("MakeOrder", user.toParams(), route(55.75, 37.61, 55.76, 37.62).label))["ID"].asLong
        val codes = mutableListOf<String>()
        while (!codes.contains("DRIVER_SET")) {
            val message = messages.poll(5, TimeUnit.SECONDS)!!
            if (message["type"].asString == "status") {
                assertEquals("set", message["action"].asString)
                val order = message["data"].asJsonArray[0].asJsonObject
                assertEquals(id, order["ID"].asLong)
                codes.add(order["StatusCode"].asString)
                webSocket.send(gson.toJson(mapOf("id" to message["id"].asString, "type" to "status", "action" to "reply")))
                repeat(250) { if (!server.acknowledged(message["id"].asString)) Thread.sleep(20) }
                assertTrue(server.acknowledged(message["id"].asString))
            }
        }
        assertEquals(listOf("ENTERED", "DRIVER_SET"), codes)
        webSocket.close(1000, null)

        val refused = LinkedBlockingQueue<Int>()
        val wrong = Request.Builder().url(socket.server).addHeader("CS-Token", "not-the-token").addHeader("CS-Phone", user.phone).build()
        OkHttpClient().newWebSocket(wrong, object : WebSocketListener() {
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                refused.add(code)
            }
        })
        assertEquals(1008, refused.poll(5, TimeUnit.SECONDS))
    }

    @Test
    fun aCallWithNoUsableAnswerGivesAnErrorOrNull() {
        val user = login("+79001110007", 1)
        assertEquals(401, call(Action.STATUS.path, user.toParams() + ("key" to "stale")).first)
        assertEquals(401, call(Action.STATUS.path).first)
        assertEquals(404, call("NoSuchMethod", user.toParams()).first)
        assertNull(gson.fromJson(call("GetCityByCoord", mapOf("latitude" to 0.0, "longitude" to 0.0)).second, City::class.java))
        assertEquals("Kazan", gson.fromJson(call("GetCityByCoord", mapOf("latitude" to 55.79, "longitude" to 49.1)).second, City::class.java).name)
    }

    @Test
    fun paymentsStayUnpaidUntilTheBillIsPaid() {
        val user = login("+79001110008", 1)
        val accountId = json(call("Hello", user.toParams()))["PaymentMethods"].asJsonArray[1].asJsonObject["ID"].asInt
        val binding = json(call(Action.ALFA_CREATE_BINDING.path, user.toParams() + ("accountId" to accountId)))
        val billUrl = binding["Url"].asString
        val bill = { post: Boolean -> runBlocking { client.call { url(billUrl + if (post) "/paid" else ""); if (post) method = HttpMethod.Post }.response.use { it.readText() } } }
        assertFalse(JsonParser.parseString(bill(false)).asJsonObject["Paid"].asBoolean)
        val cards = { JsonParser.parseString(call(Action.BANK_CARDS.path, user.toParams() + ("accountId" to accountId)).second).asJsonArray.map { gson.fromJson(it, BankCard::class.java) } }
        assertEquals(0, cards().size)
        assertTrue(JsonParser.parseString(bill(true)).asJsonObject["Paid"].asBoolean)
        assertTrue(cards().single().isActive)

        val payment = json(call(Action.ACQUIRING_ADD_PAY.path, user.toParams() + mapOf("sum" to "300", "guid" to "pay-1")))
        val payUrl = payment["Url"].asString
        runBlocking { client.call { url("$payUrl/paid"); method = HttpMethod.Post }.response.use { it.readText() } }
        val movements = JsonParser.parseString(call(Action.ACCOUNT_MOVEMENTS.path, user.toParams() + ("id" to accountId)).second).asJsonArray
        assertEquals("300 ₽", movements[0].asJsonObject["Sum"].asString)
        assertEquals(403, call(Action.BANK_CARDS.path, user.toParams() + ("accountId" to accountId + 1)).first)
    }
}
