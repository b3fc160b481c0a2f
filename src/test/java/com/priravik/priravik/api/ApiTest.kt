package com.priravik.priravik.api

import android.Manifest
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.Screens
import com.priravik.priravik.util.AppState
import com.priravik.priravik.model.Address
import com.priravik.priravik.model.ConfigResponse
import com.priravik.priravik.model.OrderDraft
import com.priravik.priravik.model.User
import com.priravik.priravik.prefs.Prefs
import com.priravik.priravik.util.OrderParamsCreator
import kotlinx.coroutines.runBlocking
import org.junit.After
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import taxi.standin.TaxiServer

/**
 * The Api as the program joins it (the graph hands it to PushService, and the web socket manager to every fragment),
 * against the server stand-in: the host HostManager picks, the calls each job rests on, and a status pushed over the
 * web socket reaching the trips cache.
 */
@RunWith(RobolectricTestRunner::class)
class ApiTest {

    companion object {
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

    /**
     * The trips ordered here run on after their test, over sockets still open, to screens of earlier tests that still
     * listen; each application gets its own EventBus (see Screens.newEventBus).
     */
    @After
    fun tearDown() = Screens.newEventBus()

    /**
     * JUnit makes a new instance for every test, so each test gets the Api from a fresh
     * PushService.
     */
    private val api by lazy { Screens.api }

    /**
     * Read right after the login, so the config is the one for this user's city.
     */
    private fun login(phone: String, city: Int): Pair<User, ConfigResponse> =
        Screens.login(server, phone, city) to AppState.getCurrentConfig()

    private fun order(config: ConfigResponse) = OrderDraft().apply {
        serviceInfo = config.tariffs[0].firstTariff
        selectedOptions = emptyList()
        // The destination has coordinates only.
        points = arrayListOf(Address().apply { name = "Lenina"; house = "5"; latitude = 55.75; longitude = 37.61 },
            Address().apply { latitude = 55.85; longitude = 37.72 })
    }

    @Test
    fun aSavedHostThatDoesNotAnswerIsPassedOver() {
        Prefs(PriravikApplication.getAppContext()).setHost("http://127.0.0.1:9/")
        assertNotNull(runBlocking { api.getCountries() })
        assertEquals("http://127.0.0.1:8095/", Prefs(PriravikApplication.getAppContext()).getHost())
    }

    @Test
    fun sendCodeAndLogIn() = runBlocking {
        val phone = "+79001110001"
        val sent = api.sendCode(phone, "2", false)!!
        // "0000", or "1111" when "0000" happens to be the real code, so this code is always wrong.
        val wrong = User(phone = phone, code = "0000".takeIf { it != server.lastCode(phone) } ?: "1111", key = sent.authKey)
        assertFalse(api.hello(wrong)!!.success)
        val (_, config) = login(phone, 1)
        // The socket is served on 8096, next to the Api on 8095.
        assertEquals("ws://127.0.0.1:8096/", config.socketToolkit.server)
        // The session goes on with its key alone.
        assertTrue(api.hello(Screens.fragment().authPresenter.user)!!.success)
    }

    @Test
    fun helloGivesTheConfigOfTheUsersCity() {
        val (_, config) = login("+77011110002", 3)
        assertEquals(3, config.placeId)
        assertEquals(listOf("Cash", "Personal account"), config.paymentMethods.map { it.name })
        // City 3 offers three tariffs in its first group.
        assertEquals(3, config.tariffs[0].tariffs.size)
    }

    @Test
    fun calculateAndMakeAnOrder() = runBlocking {
        val (_, config) = login("+79001110003", 1)
        val draft = order(config)
        val price = api.calculate(OrderParamsCreator.getParams(draft))!!
        assertTrue(price.success)
        assertTrue(price.price().isNotEmpty())
        val made = api.makeOrder(OrderParamsCreator.getParams(draft))!!
        assertTrue(made.success)
        // The id makeOrder returns is the one getTrip knows the trip by.
        assertEquals(made.serverId, api.getTrip(made.serverId)!!.orderId)
    }

    @Test
    fun theTripsListHoldsTheUsersOwnOrders() = runBlocking {
        val (_, config) = login("+79001110004", 1)
        val id = api.makeOrder(OrderParamsCreator.getParams(order(config)))!!.serverId
        assertEquals(listOf(id), api.getTrips()!!.map { it.orderId })
        // Logging in as another user switches the session; that user's list is empty, so trips
        // belong to their user.
        login("+79001110005", 1)
        assertEquals(emptyList<Long>(), api.getTrips()!!.map { it.orderId })
    }

    @Test
    fun aStatusPushedOverTheWebSocketReachesTheTrips() {
        // The user granted location, so a live order's status starts the location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val (_, config) = login("+79001110006", 1)
        val id = runBlocking { api.makeOrder(OrderParamsCreator.getParams(order(config))) }!!.serverId
        // The login connected the web socket.
        val fragment = Screens.fragment()
        // Up to 100 × 100 ms; the status reaches the cache over the socket, not through this call.
        repeat(100) { if (fragment.cacheStorage.getRideById(id)?.statusCode != "DRIVER_SET") Thread.sleep(100) }
        assertEquals("DRIVER_SET", fragment.cacheStorage.getRideById(id)?.statusCode)
        // Closes the socket so this trip's updates do not run on into later tests.
        fragment.webSocketManager.disconnect()
    }

    @Test
    fun aCallWithNoUsableAnswerGivesNull() = runBlocking {
        login("+79001110007", 1)
        // An unknown trip id gives null rather than an exception.
        assertNull(api.getTrip(123456))
        // No city lies at (0, 0).
        assertNull(api.getCityByCoord(0.0, 0.0))
        assertNotNull(api.getCityByCoord(55.79, 49.1))
    }
}
